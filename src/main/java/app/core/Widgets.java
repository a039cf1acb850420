/*
 * Creates labels, links and trees with the parent's background colour. createImageLabel builds on
 * createLabel with no style and adds the image.
 */
package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Tree;

// Widgets with the program's colours.
public class Widgets
{
	public static Label createImageLabel( Composite parent, Image image )
	{
		Label l = createLabel( parent, SWT.NONE );
		l.setImage( image );
		return l;
	}

	public static Label createLabel( Composite parent, int style )
	{
		Label l = new Label( parent, style );
		// The colour is copied once at creation; a later change to the parent's background is not
		// followed.
		l.setBackground( parent.getBackground() );
		return l;
	}

	public static Link createLink( Composite parent, int style )
	{
		Link l = new Link( parent, style );
		l.setBackground( parent.getBackground() );
		return l;
	}

	public static Tree createTree( Composite parent, int style )
	{
		Tree t = new Tree( parent, style );
		t.setBackground( parent.getBackground() );
		return t;
	}
}
