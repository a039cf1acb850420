package app.core;

// The page content of a CreateFolderFacade: the name field below the folder icons.
class CreateFolderPage extends PageContent {
	final CreateFolderFacade facade;

	CreateFolderPage(CreateFolderFacade facade) {
		super(new UrlIcon("NEWSTYLE/folder_16.png"), new UrlIcon("NEWSTYLE/folder_10.png"));
		this.facade = facade;
	}
}
