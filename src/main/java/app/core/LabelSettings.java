package app.core;

// Service with the accelerator labels shown in menus.
public class LabelSettings {
	public String getPasteLabel() {
		return "Ctrl+V";
	}
}
