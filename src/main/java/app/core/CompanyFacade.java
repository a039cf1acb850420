/*
 * Backs a company-management page in one of two modes: built from a Company, or, when company is
 * null, from a group root plus the owner group whose license and signature stand in for the
 * company. Constructors and refresh set loading and submit LoadMembersTask to the background
 * scheduler. loadMembers reads the license info, collects the child groups, loads each group's
 * members and the distinct set of users across them, then publishes new entries and memberItems
 * lists. Most getters return "..." or zero while loading is true, so the page shows placeholders
 * until a load ends. redeem hands off to RedeemTask, which reloads and clears loading.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Image;

public class CompanyFacade extends DetailsPage
    implements LicenseFacade
{

    /**
     * Passed through the constructors (0 by default) and only returned by getKind.
     */
    private final int kind;
    private final GroupService service;
    /**
     * Null selects group mode. Package-visible because RedeemTask branches on it.
     */
    final Company company;
    /**
     * group and ownerGroup are set only in group mode, and deleteGroup may replace ownerGroup with
     * another available group.
     */
    private GroupRoot group;
    private Group ownerGroup;
    private final LicenseCache cache;
    private LicenseInfo info;
    /**
     * One GroupEntry per child group, in the order the keys were collected. loadMembers swaps in a
     * new list and never edits the old one. RedeemTask reads entries.get(0) in group mode.
     */
    List entries;
    /**
     * Distinct users across all entries: a user in two groups appears once here.
     */
    private List memberItems;
    /**
     * Set true by refresh and redeem. RedeemTask sets it false when a redeem ends.
     */
    boolean loading;
    Exception loadError;
    /**
     * status, state and redeemError are written by RedeemTask when a redeem runs.
     */
    StatusMessage status;
    RedeemState state;
    String redeemError;
    /**
     * True when assertions are off for this class, so the guarded checks throw AssertionError only
     * when assertions are enabled. RedeemTask uses it too.
     */
    static final boolean assertionsDisabled = !CompanyFacade.class.desiredAssertionStatus();

    public CompanyFacade(Company company)
    {
        this(company, 0);
    }
    
    public CompanyFacade(Company company, int kind)
    {
        this.company = company;
        // Empty lists let the count and index getters run before the first load has finished.
        entries = Collections.emptyList();
        memberItems = Collections.emptyList();
        cache = new DefaultLicenseCache();
        service = Diagnostics.instance().getGroupService();
        loading = true;
        loadError = null;
        state = RedeemState.NONE;
        redeemError = null;
        status = null;
        this.kind = kind;
        // Called last so every field is set before the background task can see this object.
        refresh();
    }

    public CompanyFacade(GroupRoot group, Group ownerGroup)
    {
        this(group, ownerGroup, 0);
    }

    public CompanyFacade(GroupRoot group, Group ownerGroup, int kind)
    {
        company = null;
        this.group = group;
        this.ownerGroup = ownerGroup;
        entries = Collections.emptyList();
        memberItems = Collections.emptyList();
        cache = new DefaultLicenseCache();
        service = Diagnostics.instance().getGroupService();
        loading = true;
        loadError = null;
        state = RedeemState.NONE;
        redeemError = null;
        status = null;
        this.kind = kind;
        refresh();
    }

    public int getKind()
    {
        return kind;
    }

    public void refresh()
    {
        // The flag and error are reset before submitting, so getters show placeholders while the
        // task runs.
        loading = true;
        loadError = null;
        Scheduler.BACKGROUND.submit(new LoadMembersTask(this));
    }

    /**
     * Synchronized so concurrent calls (a refresh load and the reload after a redeem) run one
     * after the other. An ItemException from loading a user escapes before the fields are
     * assigned, leaving the previous entries and memberItems in place.
     */
    final synchronized void loadMembers()
        throws ItemException
    {
        Key children[];
        if(company == null)
        {
            if(!assertionsDisabled && ownerGroup == null)
                throw new AssertionError();
            // awaitLoaded blocks this background thread until the license is available; reading it
            // before that could give no license.
            ownerGroup.loadLicense();
            LicenseHolder holder = (LicenseHolder)ownerGroup.getLicenseHolder();
            holder.awaitLoaded();
            info = (GroupLicenseInfo)holder.getLicense();
            KeyCollector collector = new KeyCollector();
            // Children are the groups under group that the owner group's signature reaches.
            service.collectGroups(collector, group, ownerGroup.getSignature());
            children = collector.toArray();
        } else
        {
            company.loadLicense();
            LicenseHolder holder = (LicenseHolder)company.getLicenseHolder();
            holder.awaitLoaded();
            info = (CompanyLicenseInfo)holder.getLicense();
            children = company.getChildIds();
        }
        List entries = new ArrayList();
        // A set, so user keys shared between groups are loaded once. Example: groups {u1,u2} and
        // {u2,u3} give three users.
        Set items = new HashSet();
        for(int i = 0; i < children.length; i++)
        {
            Key childId = children[i];
            GroupEntry entry = new GroupEntry(this);
            Group child = (Group)Account.current().getItem(childId);
            try
            {
                // memberKeys and group are set before the load, so a group that fails to load is
                // still listed, readable, with no members and null memberNames.
                entry.memberKeys = new HashSet();
                entry.group = child;
                child.load(0);
                for(Iterator iter = child.getMembers().iterator(); iter.hasNext();)
                {
                    ItemRef item = (ItemRef)iter.next();
                    entry.memberKeys.add(item.getKey());
                }

                entry.memberNames = joinMemberNames(child.getMemberList());
            }
            catch(ItemException e) { }
            items.addAll(entry.memberKeys);
            entries.add(entry);
        }

        List memberItems = new ArrayList();
        for(Iterator iter = items.iterator(); iter.hasNext();)
        {
            Key id = (Key)iter.next();
            User item = (User)Account.current().getItem(id);
            item.load(0);
            memberItems.add(item);
        }

        // Both lists are assigned only after every group and user is loaded, so readers see either
        // the old pair or the new pair in full.
        this.memberItems = memberItems;
        this.entries = entries;
        cache.update(info.getSnapshot());
    }

    /**
     * Joins display names with ", ". A member that fails to load gets the not-available text in
     * its place, e.g. members A, (failing), C give "A, <not available>, C".
     */
    private static String joinMemberNames(Collection names)
    {
        StringBuffer sb = new StringBuffer();
        for(Iterator iter = names.iterator(); iter.hasNext();)
        {
            ItemRef ref = (ItemRef)iter.next();
            if(sb.length() > 0)
                sb.append(", ");
            Owner2 member = (Owner2)ref.asItem();
            try
            {
                member.load(0);
                sb.append(member.getNameString());
            }
            catch(ItemException e)
            {
                sb.append(Messages.getString("ManageCompanyFacade.notAvaliable"));
            }
        }

        return sb.toString();
    }

    public boolean hasCompany()
    {
        if(company != null)
            return true;
        return false;
    }

    public GroupRoot getGroup()
    {
        // Group mode returns the stored root; company mode loads the company first and asks it for
        // the root.
        if(company == null)
            return group;
        company.load(0);
        return company.getRoot();
    }

    // group mode has no company: the account holds the owner group
    public boolean isAdmin()
    {
        return company == null || company.isAdmin();
    }

    public String getName()
    {
        if(company == null)
            return group.getName();
        else
            return company.getNameString();
    }

    /**
     * Precondition: company mode. A failure reading the owner gives "...".
     */
    public String getUserDisplayName()
    {
        if(!assertionsDisabled && company == null)
            throw new AssertionError();
        try
        {
            return company.getOwnerView().getDisplayName();
        }
        catch(ItemException e)
        {
            return "...";
        }
    }

    public Image getIcon()
    {
        return null;
    }

    public String getUsedSpace()
    {
        // Also guards a null info, which stays null until the first load reads a license.
        if(loading || info == null)
            return "...";
        else
            return SizeFormat.format(info.getUsedSpace());
    }

    public String getTotalSpaceText()
    {
        if(loading || info == null)
            return "...";
        else
            return SizeFormat.format(info.getTotalSpace());
    }

    public int getMemberItemCount()
    {
        // Reports zero while loading even though the previous list is still held.
        if(loading)
            return 0;
        else
            return memberItems.size();
    }

    public int getEntryCount()
    {
        if(loading)
            return 0;
        else
            return entries.size();
    }

    public int getMemberQuota()
    {
        if(loading || info == null)
            return 0;
        else
            return info.getMemberQuota();
    }

    public String getMemberQuotaText()
    {
        if(loading)
            return "...";
        else
            return Integer.toString(getMemberQuota());
    }

    /**
     * Returns the license's member quota, the same value as getMemberQuota.
     */
    public int getMemberCount()
    {
        return getMemberQuota();
    }

    public String getMemberCountText()
    {
        if(loading)
            return "...";
        else
            return Integer.toString(getMemberCount());
    }

    /**
     * No loading check: the index is taken against whatever list is current and must be below its
     * size.
     */
    public User getMemberItem(int index)
    {
        return (User)memberItems.get(index);
    }

    public String getMemberDisplayName(int index)
    {
        if(loading)
            return "...";
        try
        {
            return ((User)memberItems.get(index)).getDisplayName();
        }
        catch(ItemException e)
        {
            return "...";
        }
    }

    public String getMemberPath(int index)
    {
        if(loading)
            return "...";
        else
            return ((User)memberItems.get(index)).getNameText();
    }

    public String getMemberIdentifier(int index)
    {
        if(loading)
            return "...";
        try
        {
            // A missing element and a load failure both give the not-available text.
            Element element = ((User)memberItems.get(index)).getElement((byte)1);
            if(element == null)
                return Messages.getString("ManageCompanyFacade.notAvaliable");
            else
                return ((IdentifierElement)element).getIdentifier();
        }
        catch(ItemException e)
        {
            return Messages.getString("ManageCompanyFacade.notAvaliable");
        }
    }

    /**
     * Scans every entry for this user's key. Example: a user in groups A and C gives "A, C"; a
     * user in none gives "".
     */
    public String getMemberGroupNames(int index)
    {
        if(loading)
            return "...";
        StringBuffer sb = new StringBuffer();
        Key itemId = ((User)memberItems.get(index)).getKey();
        for(Iterator iter = entries.iterator(); iter.hasNext();)
        {
            GroupEntry entry = (GroupEntry)iter.next();
            if(entry.memberKeys.contains(itemId))
            {
                if(sb.length() > 0)
                    sb.append(", ");
                sb.append(entry.group.getNameString());
            }
        }

        return sb.toString();
    }

    public String getMemberGroupCount(int index)
    {
        if(loading)
            return "...";
        Key itemId = ((User)memberItems.get(index)).getKey();
        int groupCount = 0;
        for(Iterator iter = entries.iterator(); iter.hasNext();)
        {
            GroupEntry entry = (GroupEntry)iter.next();
            if(entry.memberKeys.contains(itemId))
                groupCount++;
        }

        return String.valueOf(groupCount);
    }

    /**
     * Group mode has no owner, so no member counts as the current user there.
     */
    public boolean isMemberCurrentUser(int index)
    {
        if(company == null)
            return false;
        try
        {
            return ((User)memberItems.get(index)).getKey().equals(company.getOwnerView().getKey());
        }
        catch(ItemException e)
        {
            return false;
        }
    }

    /**
     * No loading check. Access denied gets its own text; other failures give "...".
     */
    public String getEntryName(int index)
    {
        try
        {
            return ((GroupEntry)entries.get(index)).group.getNameString();
        }
        catch(ItemException e)
        {
            if(e.isAccessDenied())
                return Messages.getString("ManageCompanyFacade.notAccessible");
            else
                return "...";
        }
    }

    public String getEntryMemberNames(int index)
    {
        if(loading)
            return "...";
        // memberNames stays null when the group failed to load in loadMembers.
        String names = ((GroupEntry)entries.get(index)).memberNames;
        if(names == null)
            return "...";
        else
            return names;
    }

    public String getEntryPath(int index)
    {
        if(loading)
            return "...";
        try
        {
            return ((GroupEntry)entries.get(index)).group.getPathText();
        }
        catch(ItemException e)
        {
            return "...";
        }
    }

    /**
     * Shows the used space from that group's own license, formatted like the company totals.
     */
    public String getEntryCode(int index)
    {
        try
        {
            return SizeFormat.format(((GroupLicenseInfo)((GroupEntry)entries.get(index)).group.getLicenseHolder().getLicense()).getGroupUsedSpace());
        }
        catch(ItemException e)
        {
            return "...";
        }
    }

    public Group getEntry(int index)
    {
        return ((GroupEntry)entries.get(index)).group;
    }

    public boolean isEntryUnavailable(int index)
    {
        // Available exactly when checkAvailable does not throw.
        try
        {
            ((GroupEntry)entries.get(index)).group.checkAvailable();
            return false;
        }
        catch(ItemException e)
        {
            return true;
        }
    }

    public FilePath getEntryLocalPath(int index)
    {
        try
        {
            return ((GroupEntry)entries.get(index)).group.getLocalPath();
        }
        catch(ItemException e)
        {
            return null;
        }
    }

    public boolean isLoading()
    {
        return loading;
    }

    public Exception getLoadError()
    {
        return loadError;
    }

    @Override
    public String getTitle()
    {
        return Messages.getString("ManageCompany.title");
    }

    @Override
    public PageHeader getHeader()
    {
        String name = getName();
        return new PageHeader(Messages.getString("ManageCompany.header", name), Messages.getString("ManageCompany.sub", name));
    }

    @Override
    public HelpAction createPage()
    {
        HelpAction page = new HelpAction(Images.helpIcon(), null, Messages.getString("HelpKnowledgebaseAction.0"));
        page.setUrl(Strings.knowledgebaseUrl(Messages.getLanguage()));
        return page;
    }

    /**
     * Prefers the license's starter code; otherwise wraps the first code entry that is both
     * starter and valid. Gives null when info or the code list is null or nothing matches.
     */
    private LicenseCode findStarterCode()
    {
        if(info == null)
            return null;
        LicenseCode starterCode = info.getStarterCode();
        if(starterCode != null)
            return starterCode;
        List codes = info.getCodes();
        if(codes == null)
            return null;
        Iterator iter = codes.iterator();
        do
        {
            if(!iter.hasNext())
                break;
            CodeEntry code = (CodeEntry)iter.next();
            if(code.isStarter() && code.isValid())
                return new LicenseCode(code.getCode());
        } while(true);
        return null;
    }

    public String getStarterCode()
    {
        LicenseCode code = findStarterCode();
        if(loading)
            return "...";
        if(code != null)
            return code.getDisplayText();
        else
            return Messages.getString("ManageCompanyFacade.noStarterCode");
    }

    /**
     * Compares distinct members with entries times quota. Example: 3 groups, quota 5 give 15
     * seats; 14 members gives true, 15 gives false. While loading both counts are 0, so false.
     */
    public boolean hasFreeSeats()
    {
        if(getEntryCount() > 0 && getMemberItemCount() < getEntryCount() * getMemberQuota())
            return true;
        else
            return false;
    }

    /**
     * Compares the number of groups with the member quota, e.g. quota 5: 4 groups allows adding, 5
     * does not. Group mode also needs a starter code. While loading both counts are 0, so false.
     */
    public boolean canAddMembers()
    {
        boolean canAdd;
        if(company == null)
        {
            if(findStarterCode() == null || getEntryCount() >= getMemberCount())
                canAdd = false;
            else
                canAdd = true;
        } else
        if(getEntryCount() < getMemberCount())
            canAdd = true;
        else
            canAdd = false;
        return canAdd;
    }

    /**
     * Failures are delivered through task.done rather than thrown.
     */
    public void deleteGroup(Group group, TaskCallback task)
    {
        try
        {
            if(company == null)
            {
                // Company data is fetched through another group that is still available
                for(Iterator iter = entries.iterator(); iter.hasNext();)
                {
                    // If no other entry is available, ownerGroup keeps its old value and, with
                    // assertions on, the check below fails when that is the group being deleted.
                    GroupEntry entry = (GroupEntry)iter.next();
                    if(!entry.group.getKey().equals(group.getKey()))
                        try
                        {
                            entry.group.checkAvailable();
                            ownerGroup = entry.group;
                            break;
                        }
                        catch(ItemException e) { }
                }

                // The root is refreshed from the chosen owner so later loads follow that group.
                this.group = ownerGroup.getRoot();
                if(!assertionsDisabled && ownerGroup.getSignature().getGroupKey().equals(group.getKey()))
                    throw new AssertionError("group is deleted whose signature is used to fetch company data");
            }
            group.delete(task);
        }
        catch(ItemException e)
        {
            task.done(new WrappedException(e));
        }
    }

    @Override
    public LicenseInfo getLicenseInfo()
    {
        if(loading)
            return null;
        else
            return info;
    }

    @Override
    public List getLicenseCodes()
    {
        if(loading || info == null)
            return Collections.emptyList();
        else
            return info.getCodes();
    }

    @Override
    public String getMemberQuotaLabel()
    {
        return Messages.getString("ManageCompanyFacade.memberQuota", getMemberQuotaText());
    }

    @Override
    public LicenseOffer getOffer()
    {
        // Always throws: this facade has no offers.
        throw new RuntimeException("not supported");
    }

    @Override
    public RedeemState getRedeemState()
    {
        return state;
    }

    @Override
    public void redeem(LicenseCode code)
    {
        // Precondition: no load or redeem in progress. loading stays true until RedeemTask clears
        // it.
        if(!assertionsDisabled && loading)
            throw new AssertionError();
        loading = true;
        state = RedeemState.RUNNING;
        redeemError = null;
        Scheduler.BACKGROUND.submit(new RedeemTask(this, code));
    }

    public StatusMessage getStatus()
    {
        return status;
    }

    public void clearStatus()
    {
        status = null;
    }

    public Company getCompany()
    {
        return company;
    }

    public CreateBusinessGroupFacade createBusinessGroupFacade()
        throws WrappedException
    {
        if(company == null)
            return new CreateBusinessGroupFacade(ownerGroup);
        else
            return new CreateBusinessGroupFacade(company);
    }

    public MemberView createView()
    {
        return new MemberView(getGroup());
    }

    public List getGroups()
    {
        // A new list of the groups in entry order, so callers may change it without touching
        // entries.
        List groups = new ArrayList();
        for(Iterator it = entries.iterator(); it.hasNext();)
        {
            GroupEntry entry = (GroupEntry)it.next();
            groups.add(entry.group);
        }

        return groups;
    }

    public void inviteMember(User member, Group group, TaskCallback task)
        throws ItemException
    {
        group.invite(task, member.getKey(), Messages.getString("ManageCompanyFacade.inviteUserMessage"));
    }

    public void inviteToGroups(User member, Set groups, TaskCallback task)
        throws ItemException
    {
        // The same callback is passed to every invite. An ItemException stops the loop; invites
        // already sent stay sent.
        for(Iterator iter = groups.iterator(); iter.hasNext();)
        {
            Group group = (Group)iter.next();
            inviteMember(member, group, task);
        }

    }

    public void inviteAll(Set members, Set groups, TaskCallback task)
        throws ItemException
    {
        // Sends members times groups invites, e.g. 2 members and 3 groups give 6 calls.
        for(Iterator iter = members.iterator(); iter.hasNext();)
        {
            User member = (User)iter.next();
            inviteToGroups(member, groups, task);
        }

    }

    public boolean isOtherUser(User item)
    {
        // Group mode counts everyone as another user; a failure reading the owner gives false.
        if(company == null)
            return true;
        try
        {
            return !company.getOwnerView().asItem().equals(item);
        }
        catch(ItemException e)
        {
            return false;
        }
    }

    private ItemRef findMemberItem(Key user, Group group)
        throws ItemException
    {
        // Member items are loaded first, then searched one by one; null when the key is absent.
        group.loadMemberItems(0);
        for(Iterator iter = group.getMemberItems().iterator(); iter.hasNext();)
        {
            ItemRef item = (ItemRef)iter.next();
            if(item.getKey().equals(user))
                return item;
        }

        return null;
    }

    private void removeMemberFromGroup(User member, Group group, TaskCallback task)
    {
        try
        {
            // Not being a member counts as success: the callback gets null and nothing is removed.
            if(!group.hasMember(member))
            {
                task.done(null);
                return;
            }
            ItemRef item = findMemberItem(member.getKey(), group);
            if(item == null)
            {
                task.done(new WrappedException("cannot find member item for " + member.getKey()));
                return;
            }
            Set items = Collections.singleton(item);
            // Blocks until RemoveMembersTask has been run by the scheduler; an interrupt is
            // reported through the callback.
            Scheduler.runAndWait(new RemoveMembersTask(this, group, items, task));
        }
        catch(ItemException e)
        {
            task.done(new WrappedException(e));
        }
        catch(InterruptedException e)
        {
            task.done(new WrappedException(e));
        }
    }

    public void removeMember(User member, TaskCallback task)
    {
        // Runs once per group, so the callback may be completed once for each group.
        for(Iterator it = getGroups().iterator(); it.hasNext();)
        {
            Group group = (Group)it.next();
            removeMemberFromGroup(member, group, task);
        }

    }

    private GroupEntry findLargestEntry()
    {
        if(loading)
            return null;
        GroupEntry largest = null;
        for(Iterator it = entries.iterator(); it.hasNext();)
        {
            GroupEntry entry = (GroupEntry)it.next();
            // Strict greater-than keeps the earlier entry on ties. Gives null while loading or
            // when there are no entries.
            if(largest == null || entry.memberKeys.size() > largest.memberKeys.size())
                largest = entry;
        }

        return largest;
    }

    public String getLargestEntryCount()
    {
        GroupEntry largest = findLargestEntry();
        if(largest == null)
            return "...";
        else
            return Integer.toString(largest.memberKeys.size());
    }

    public String getLargestEntryName()
    {
        GroupEntry largest = findLargestEntry();
        if(largest == null)
            return "...";
        else
            return largest.group.getNameString();
    }

}
