package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import com.lanladex.roof.nas_config.ShareAccessThrough.Access;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;

// The new user's e-mail and the share it gets, with its access.
public class Page4 extends PageControl {

	Text email;
	Combo share, rights;

	public Page4(Composite parent, BaseModel model, InvitePagesDialog dialog) {
		super(parent, model, dialog);
		email = field("UsersConfigurationPagePane.tableheader.email", SWT.NONE);
		text("InvitePage.share");
		share = new Combo(body(), SWT.DROP_DOWN);
		share.add("");
		for (String s : invite().shares())
			share.add(s);
		rights = new Combo(body(), SWT.READ_ONLY);
		for (Access a : Access.values())
			rights.add(a.name());
		rights.select(Access.FULL.ordinal());
		button("InvitePage.back", () -> 2);
		button("InvitePage.next", () -> {
			invite().setEmail(email.getText().trim());
			String name = share.getText().trim();
			invite().share = name.isEmpty() ? null : name;
			invite().rights = Access.valueOf(rights.getText());
			return 5;
		});
	}
}
