/*
 * Backs a page that creates a subfolder in a storage folder. It keeps the folder and its key name
 * for the header and receives the new name through setNewName. validate checks the name's syntax
 * with Validator and then rejects a name the folder already contains.
 */
package app.core;

public class CreateFolderFacade extends DetailsPage
{
  private final StorageFolder node;
  private final String nodeName;
  /**
   * Null until setNewName is called, and validate returns null while it is.
   */
  String newName;

  public CreateFolderFacade(StorageFolder node)
  {
    this.node = node;
    this.nodeName = node.getKey().getName();
  }

  public CreateFolderFacade(FolderItem node)
  {
    // A FolderItem is turned into a StorageFolder through ItemLink.of before the main constructor
    // runs.
    this(ItemLink.of(node));
  }

  @Override
  public PageContent createPage()
  {
    return new CreateFolderPage(this);
  }

  @Override
  public PageHeader getHeader()
  {
    return new PageHeader(Messages.getString("CreateFolderAction.header"),
        Messages.getString("FileCreateFolderAction.2", this.nodeName));
  }

  @Override
  public String getTitle()
  {
    return Messages.getString("FileCreateFolderAction.1");
  }

  public void setNewName(String newName)
  {
    this.newName = newName;
  }

  public ItemName getNewFolderPath()
  {
      return ItemName.of(this.newName);
  }

  public String getParentName()
  {
    try
    {
      return this.node.getLabel2();
    }
    catch (ItemException e)
    {
    }
    // When the label cannot be read, a localized fallback name is shown.
    return Messages.getString("MParent.9");
  }

  private ValidationResult validateFolderName(StorageFolder folder, String name)
  {
    if (name == null)
    {
      return null;
    }
    ValidationResult result = Validator.validate(name);
    // A result that is not VALID, whether a warning or an error, is returned unchanged.
    if (result.getSeverity() == Severity.VALID)
    {
      try
      {
        ItemName c = ItemName.of(name);
        if (!folder.contains(c))
        {
          return null;
        }
        return new ValidationResult(Severity.ERROR,
            Messages.getString("CreateSynchronizationDialog.LanladexFolderExisting", name));
      }
      catch (ItemException e)
      {
        // A failed lookup counts as no conflict, and the name passes.
        return null;
      }
      catch (InvalidNameException e)
      {
        // Validator has already accepted the name, so an InvalidNameException here is rethrown
        // unchecked.
        throw new RuntimeException(e);
      }
    }
    return result;
  }

  public ValidationResult validate()
  {
    return validateFolderName(this.node, this.newName);
  }
}
