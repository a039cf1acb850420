/*
 * validate wraps isValid, giving a VALID result without a message or an ERROR with the localized
 * message.
 */
package app.core;

// Checks names of files and folders.
public class Validator {
	private static final String FORBIDDEN = "/\\:*?\"<>|";

	public static ValidationResult validate(String name) {
		if (isValid(name)) {
			return new ValidationResult(Severity.VALID, null);
		}
		return new ValidationResult(Severity.ERROR, Messages.getString("Validator.invalidName", name));
	}

	public static boolean isValid(String name) {
		if (name == null || name.trim().isEmpty() || name.length() > 255 || name.equals(".") || name.equals("..")) {
			return false;
		}
		for (char c : name.toCharArray()) {
			// Control characters below space and any of the listed separator and wildcard
			// characters fail the name.
			if (c < ' ' || FORBIDDEN.indexOf(c) >= 0) {
				return false;
			}
		}
		return true;
	}
}
