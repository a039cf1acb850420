package app.core;

// The report, written on demand from the debug menu for tests.
public class TestReportAction extends ReportAction
{
}
