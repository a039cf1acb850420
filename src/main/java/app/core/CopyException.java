package app.core;

public class CopyException extends Exception {
}
