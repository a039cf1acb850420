/*
 * Backs a details page that creates a group under a company root. With the Company constructor,
 * creation goes through the company. With the Group constructor, it goes through the group
 * acceptor with the acceptor context taken from the connected group's remote handle, and business
 * stays null. Callers set the name with setGroupName, check it with checkGroupName or isValid, and
 * then call createGroup. createGroup records success for isCreated and refreshes the new group's
 * owner, plus the company when one was given.
 */
package app.core;

public class CreateBusinessGroupFacade extends DetailsPage
{
  /**
   * Null selects the acceptor path in createGroup, and only that path reads acceptorContext.
   */
  private final Company business;
  private final GroupRoot company;
  private final AcceptorContext acceptorContext;
  private String groupName;
  private boolean created;

  public CreateBusinessGroupFacade(Company business)
  {
    this.business = business;
    this.company = business.getRoot();
    this.acceptorContext = null;
    this.created = false;
    this.groupName = "";
  }

  public CreateBusinessGroupFacade(Group group) throws WrappedException
  {
    assert group.isConnected();
    assert !group.isDeleted();

    this.company = group.getRoot();
    this.business = null;
    // The cast requires the group's remote handle to be a RemoteHandle.
    this.acceptorContext =
        ((RemoteHandle) group.getRemote().getHandle()).getAcceptorContext();
    this.created = false;
    this.groupName = "";
  }

  public String getCompanyPrefix()
  {
    // A company root named "north" gives the prefix "north-".
    return company.getName() + "-";
  }

  public String getDefaultGroupName()
  {
    return getCompanyPrefix()
        + Messages.getString("CreateGroupFacade.defaultGroupName");
  }

  public void createGroup() throws InterruptedException, WrappedException
  {
    assert isValid();
    // Reset first, so a failed attempt or a null key leaves isCreated false.
    this.created = false;
    try
    {
      GroupName name = new GroupName(groupName, false);
      Key key;
      if (business == null)
      {
        key = acceptGroup(name);
      }
      else
      {
        key = business.createBusinessGroup(name);
      }
      // A null key means nothing was created, and the method returns without error or refresh.
      if (key != null)
      {
        this.created = true;
        // refresh the new group and, if it was created through a
        // company, the company too
        applyChanges(Kernel.getInstance().getOwner(key));
        if (business != null)
        {
          applyChanges(business);
        }
      }
    }
    catch (InvalidNameException e)
    {
      // this should not occur, the name was validated
      throw new RuntimeException("should not occur");
    }
    catch (ItemException e)
    {
      // Item failures on either path become a non-fatal WrappedException with a localized message.
      throw new WrappedException(Messages.getString("AddCompanyDialog.companyItemEmpty"), e, false);
    }
  }

  private Key acceptGroup(GroupName name) throws InterruptedException, WrappedException
  {
    assert business == null;
    try
    {
      // Each acceptor failure is rethrown as a WrappedException with its own localized message. A
      // name conflict names the conflicting group when the exception provides one.
      return Acceptors.getGroupAcceptor().accept(name, company, acceptorContext);
    }
    catch (NameTakenException e)
    {
      String conflictingName = e.getConflictingName();
      if (conflictingName == null)
      {
        throw new WrappedException(Messages.getString("Error.Acceptor.group.nametaken"), e, false);
      }
      else
      {
        throw new WrappedException(
            Messages.getString("Error.Acceptor.group.nametaken.2", conflictingName), e, false);
      }
    }
    catch (AcceptorException e)
    {
      throw new WrappedException(Messages.getString("Error.Acceptor.0"), e, false);
    }
    catch (InvalidNameException e)
    {
      throw new WrappedException(Messages.getString("Error.Acceptor.0"), e, false);
    }
    catch (IllegalNameException e)
    {
      throw new WrappedException(
          Messages.getString("Error.Acceptor.group.illegal", e.getIllegalName()), e, false);
    }
    catch (ConflictException e)
    {
      // only one name is accepted, so there can be no conflicts
      throw new RuntimeException("should not occur");
    }
    catch (DuplicateNameException e)
    {
      throw new WrappedException(
          Messages.getString("Error.Acceptor.group.nametaken"), e, false);
    }
  }

  /**
   * Refreshes an owner on a best-effort basis by selecting child 0 and then syncing its remote
   * side. The three caught failures are swallowed, so createGroup still reports success when the
   * refresh fails.
   */
  private static void applyChanges(Owner2 owner)
  {
    try
    {
      owner.selectChild(0);
      assert owner.isReady();
      ((RemoteOwner) owner.getRemote()).sync();
    }
    catch (ItemException e)
    {
      // nothing we can do
    }
    catch (LeaseException e)
    {
    }
    catch (StaleOwnerException e)
    {
    }
  }

  public boolean isCreated()
  {
    return created;
  }

  public void setGroupName(String groupName)
  {
    this.groupName = groupName;
  }

  @Override
  public String getTitle()
  {
    return Messages.getString("CreateBusinessGroupFacade.title");
  }

  @Override
  public PageHeader getHeader()
  {
    return new PageHeader(Messages.getString("CreateBusinessGroupFacade.header", company.toString()),
        Messages.getString("CreateBusinessGroupFacade.sub"));
  }

  @Override
  public PageContent createPage()
  {
    return new PageContent(PageIcons.primary(), PageIcons.secondary());
  }

  /**
   * An empty name or the default name does not count as custom.
   */
  private boolean hasCustomName()
  {
    return groupName.length() > 0 && !groupName.equals(getDefaultGroupName());
  }

  /**
   * Returns null when there is nothing to show. An empty or default name is never flagged here,
   * while isValid still runs it through the GroupName check.
   */
  public ValidationResult checkGroupName()
  {
    if (hasCustomName() && !isValidGroupName(groupName))
    {
      return new ValidationResult(Severity.ERROR,
          Messages.getString("CreateGroupFacade.groupName.invalid", 7));
    }
    return null;
  }

  public boolean isValid()
  {
    return isValidGroupName(groupName);
  }

  /**
   * A name is valid exactly when the GroupName constructor accepts it with the flag false.
   */
  private static boolean isValidGroupName(String name)
  {
    try
    {
      new GroupName(name, false);
    }
    catch (InvalidNameException e)
    {
      return false;
    }
    return true;
  }
}
