package app.core;

// a group that works as a team; it behaves as any group
public class Team extends Group
{
	public Team(EntryNode node)
	{
		super(node);
	}
}
