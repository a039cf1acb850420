/*
 * Models a company entry as a private, non-sharable, never-hidden container of type 8, whose
 * children are wrapped views of the child ids the current account may view. Groups are the targets
 * of those child views, and members are gathered from every group with duplicates removed.
 * createBusinessGroup generates a group key, runs a GroupCreator on the company element and turns
 * failures into WrappedException messages. attachToCompany runs a GroupAttacher for the new group.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class Company extends Owner2
{

   public Company(EntryNode node)
   {
      super(node);
   }

   public CompanyElement getElement()
   {
      return (CompanyElement) super.getNode();
   }

   public RootNode getRoot()
   {
      return getElement().getRootNode();
   }

   @Override
   public Company self()
   {
      return this;
   }

   @Override
   public boolean isHidden()
   {
      return false;
   }

   @Override
   public SortOrder getSortOrder()
   {
      return SortOrder.COMPANIES_HOME;
   }

   @Override
   public Rights getRights()
   {
      return Rights.PRIVATE;
   }

   @Override
   public boolean isSharable()
   {
      return false;
   }

   @Override
   public boolean isPublic()
   {
      return false;
   }

   @Override
   public void configure(Context context, Options options, Key keyContext, String pkey)
   {
   }

   @Override
   public boolean isMember(Key key)
   {
      return false;
   }

   @Override
   public String getDescription()
   {
      return null;
   }

   @Override
   public boolean isContainer()
   {
      return true;
   }

   @Override
   public byte getType()
   {
      return 8;
   }

   @Override
   protected Handle getHandle()
   {
      return getElement().getHandle();
   }

   public Key[] getChildIds()
   {
      return getElement().getChildIds();
   }

   /**
    * Counts all child ids, including ones getChildren skips for lack of view rights, so this can
    * be true while getChildren returns an empty list.
    */
   @Override
   public boolean hasChildren()
   {
      return getChildIds().length > 0;
   }

   public List getGroups()
   {
      List<Group> list = new ArrayList<Group>();
      getChildNode(0);
      for (View v : (List<View>) getChildren())
      {
         Group g = (Group) v.getTarget();

         g.getChildNode(0);
         list.add(g);
      }

      return list;
   }

   /**
    * @return the distinct members of all groups of this company
    */
   public List getAllMembers() throws ItemException
   {
      // Members are distinct by equals through a linear contains check and keep the order in which
      // they first appear; for g groups of n members each, this makes up to g*n contains calls
      // over a growing list.
      List list = new ArrayList();
      Iterator it = getGroups().iterator();
      while (it.hasNext())
      {
         for (View v : (Collection<View>) ((Group) it.next()).getMembers())
         {
            Member m = (Member) v.getTarget();
            if (!list.contains(m))
            {
               list.add(m);
            }
         }
      }
      return list;
   }

   public List getChildren()
   {
      Key[] ids = getElement().getChildIds();
      List list = new ArrayList(ids.length);
      for (Key id : ids)
      {
         // skip entries the current account cannot view
         if (Account.current().canView(id))
         {
            list.add(new ItemWrapper(this, new EntryNode(id)));
         }
      }

      return list;
   }

   public boolean isAdmin()
   {
      // True only when the session account's key equals the company element's owner key.
      return Account.getSession().getAccount().getKey().equals(getElement().getOwnerKey());
   }

   public View getOwnerView()
   {
      Key ownerId = getElement().getOwnerKey();
      return new ItemWrapper(this, ownerId);
   }

   @Override
   public Folder getNode()
   {
      return getElement();
   }

   /**
    * Creates a new business group in this company.
    * 
    * @param spec - group specification
    * @return new group id
    * @throws WrappedException - thrown when the group cannot be created or attached to the company.
    * @throws InterruptedException - thrown if the current thread was interrupted
    */
   public Key createBusinessGroup(GroupSpec spec) throws InterruptedException, WrappedException
   {
      // The key exists before the creator runs, and it is the value the method returns.
      final Key newGroupId = Diagnostics.instance().getKeyGenerator().generate(Directory.GROUP);
      final Slot[] slots = new Slot[3];
      for (int i = 0; i < slots.length; i++)
      {
         slots[i] = new Slot();
      }
      try
      {
         GroupCreator creator = new GroupCreator(getElement(), slots, spec, newGroupId);
         creator.setCallback(new DefaultCallback());
         creator.execute();
         creator.finish();
         if (!creator.isSuccess())
         {
            attachToCompany(getKey(), newGroupId);
         }
      }
      catch (ApplyException e)
      {
         Throwable t = e.getCause();
         try
         {
            // Rethrowing the cause lets the catch clauses below pick a message by its type, with
            // the first match winning; a null cause makes this throw a NullPointerException, which
            // ends in the general message.
            throw t;
         }
         catch (NameTakenException nt)
         {
            throw new WrappedException(Messages.getString("MCompany.addBusinessGroup.error.nameTaken", nt.getConflictingName()), false);
         }
         catch (InvalidNameException ni)
         {
            throw new WrappedException(Messages.getString("MCompany.addBusinessGroup.error.nameInvalid"), false);
         }
         catch (IllegalNameException ni)
         {
            throw new WrappedException(Messages.getString("MCompany.addBusinessGroup.error.nameIllegal"), false);
         }
         catch (NameException ne)
         {
            throw new WrappedException(ne.getLocalizedMessage(), false);
         }
         catch (StoreException se)
         {
            throw new WrappedException(se.getLocalizedMessage(), false);
         }
         catch (Throwable th)
         {
            throw new WrappedException(Messages.getString("MCompany.addBusinessGroup.error.general"), th, false);
         }
      }

      return newGroupId;

   }

   private void attachToCompany(final Key folderId, final Key groupId) throws WrappedException
   {
      // The company is looked up again by its key and cast, so a key that resolves to another type
      // fails with ClassCastException.
      final Company company = (Company) Account.getItems().lookup(folderId);
      try
      {
         GroupAttacher attacher = new GroupAttacher(company.getElement(), groupId);
         attacher.setCallback(new DefaultCallback());
         attacher.execute();
         attacher.finish();
      }
      catch (ApplyException e)
      {
         throw new WrappedException("Group element cannot be attached to company element", e);
      }
   }

}
