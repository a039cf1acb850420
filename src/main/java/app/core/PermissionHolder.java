package app.core;

// The permission a block transfer is made under.
public interface PermissionHolder {
}
