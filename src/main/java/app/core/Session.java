package app.core;

import com.lanladex.service.account.AccountService;

// The user's session in the shell.
public class Session
{
	public Account getAccount()
	{
		return Account.current();
	}

	public Key currentUserKey()
	{
		return getAccount().getKey();
	}

	public void acceptTerms( Terms terms )
	{
		AccountService.acceptTerms( terms.getVersion() );
	}

	public Terms getAcceptedTerms()
	{
		String version = AccountService.acceptedTerms();
		return version == null ? null : new Terms( version );
	}

	public Navigator getNavigation()
	{
		return AppContext.getShell().getActiveWindow().getNavigator();
	}

	// a name not yet taken in the folder the active window shows
	public String uniqueName( String name )
	{
		StorageFolder shown = AppContext.getShell().getActiveWindow().getRoot().getAsNode();
		return shown instanceof ItemLink && ((ItemLink) shown).getItem() instanceof FolderItem ? ((FolderItem) ((ItemLink) shown).getItem()).makeUniqueName( name ).getName() : name;
	}
}
