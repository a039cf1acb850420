package app.core;

// Receives what is dropped on a group-owned view (Team, Group).
public interface DropHandler {
}
