package app.core;

// Flags the selected files for the given reason; the flag applies to every key ("*").
class FlagTask implements Runnable {
	final FlagSelection selection;
	final String reason;
	final boolean onDemand;
	final FileNode[] roots;

	FlagTask(FlagSelection selection, String reason, boolean onDemand, FileNode[] roots) {
		this.selection = selection;
		this.reason = reason;
		this.onDemand = onDemand;
		this.roots = roots;
	}

	@Override
	public void run() {
		byte code = FlagSelection.reasonCode(reason);
		for (FileNode node : roots) {
			node.addFlag(code, "*");
		}
		Workspace.active().save();
	}
}
