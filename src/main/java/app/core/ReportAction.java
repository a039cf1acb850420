/*
 * Writes a plain-text snapshot of the account name, readiness and idle flags, and unfinished task
 * names to report.txt, then logs where it went.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import org.slf4j.LoggerFactory;

// Writes a report of the program's state to the data folder.
public class ReportAction extends BaseAction
{
	@Override
	protected void perform( Selection selection, int flags ) throws WrappedException
	{
		// Every run writes the same file, and this PrintWriter constructor truncates an existing
		// one.
		File f = new File( Storage.getInstance().getVolume(), "report.txt" );
		// Try-with-resources flushes and closes the writer before the log line, so the logged file
		// is complete.
		try( PrintWriter w = new PrintWriter( f, "UTF-8" ) )
		{
			// With no current account the line reads "account: -".
			w.println( "account: " + (Account.current() == null ? "-" : Account.current().getName()) );
			w.println( "ready: " + AppContext.isReady() + ", idle: " + AppContext.getInstance().isIdle() );
			for( TaskItem t : Diagnostics.getTaskService().getRegistry().getIncompleteTasks() )
				w.println( "task: " + t.getName() );
		}
		catch( IOException e )
		{
			// A missing volume folder or any write error ends here, and the log line is skipped.
			throw new WrappedException( e );
		}
		LoggerFactory.getLogger( ReportAction.class ).info( "report written to {}", f );
	}
}
