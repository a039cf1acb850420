/*
 * Manages the user accounts of a NAS device for a settings page, and offers static lookups of
 * contacts, the own name and the own email. Users are fetched lazily from the device's
 * user-management interface into a local list of entries. Each entry's state (UNMODIFIED, ADDED,
 * INVITED, CHANGED, DELETED) records a pending edit, and addUser, addUserByEmail and removeUser
 * change only that list, not the device. commit then merges in device users that are missing
 * locally and sends deletions, then updates, then additions. Permission checks compare the login
 * configured on the device with the loaded entries, so the list has to be loaded before they run.
 * Contact, own-name and own-email data sit in static fields shared by all instances and are loaded
 * again on the next call when loading fails.
 */
package app.core;

import com.lanladex.roof.authentication.exceptions.NotAllowedException;
import com.lanladex.roof.exception.InterfaceUnavailableException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.exception.UnknownErrorException;
import com.lanladex.roof.nas_authentication.INasAuthInterface;
import com.lanladex.roof.nas_config.ISharingInterface;
import com.lanladex.roof.nas_config.SimpleUser;
import com.lanladex.roof.nas_config.SimpleUserWrapper;
import com.lanladex.roof.nas_config.exceptions.UserNotFoundException;
import com.lanladex.service.model.roof.nas.IUserManagement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserConfigFacade implements PageModel {

    private static final Logger log = LoggerFactory.getLogger(UserConfigFacade.class);

    /**
     * Cached account name of the own user, shared by all instances; it stays null until a load
     * succeeds, so a failed load is tried again on the next call.
     */
    private static String ownName;

    private static String ownEmail;

    /**
     * Accepts 1 to 20 characters, none of them from the listed punctuation or a space; the first
     * and last character also may not be an underscore or hyphen, while the inner ones may. For
     * example "a_b" matches, but "_ab" and "a-" do not.
     */
    private static final Pattern validNamePattern = Pattern.compile("[^]\\[\"#$%&'()*+,./:;<=>?@\\^`{|}~ _-]([^]\\[\"#$%&'()*+,./:;<=>?@\\^`{|}~ ]{0,18}[^]\\[\"#$%&'()*+,./:;<=>?@\\^`{|}~ _-])?");

    /**
     * Lazily loaded contact references from the root folder, with the own user appended last; null
     * before the first load and again after a failed one.
     */
    private static List contacts;

    /**
     * Finds a contact name for the given name. If name is own name, the own identity is used
     * unless a contact with that name is found.
     *
     * @param name Name to search, not null
     * @return The name of the contact for the given name or null if not found.
     */
    public static String findContactName(String name) {
        Identity id = null;
        if (contacts == null) {
            contacts = loadContacts();
        }
        // For the own name the own identity is the default, but a contact whose key id equals the
        // name still wins, because the loop below overwrites id.
        if (name.equals(getOwnName())) {
            try {
                // If the own identity cannot be read, id stays null and only the contact scan can
                // supply a result.
                id = Account.getSelf().getIdentity();
            } catch (ItemException e) {
            }
        }
        // list is null if loading failed; it is loaded again on the next call
        for (Iterator i = contacts == null ? Collections.emptyIterator() : contacts.iterator(); i.hasNext();) {
            try {
                ItemRef ref = ((ItemRef) i.next());
                String keyId = ref.getKey().getId();
                // Contacts are matched by the id of their key, not by their display name, and the
                // first match ends the scan; an item error skips only that entry.
                if (keyId.equals(name)) {
                    User contact = (User) ref.asItem();
                    id = contact.getIdentity();
                    break;
                }
            } catch (ItemException e) {
            }
        }
        // Null when neither the own identity nor any contact matched.
        return id == null ? null : id.getNameString();
    }

    /**
     * Finds a icon data for the given user
     *
     * @param name Name to search for contact, not null
     * @return The icon or null if not found
     */
    public static IconData findContactInfo(String name) throws InterruptedException {
        if(name==null)
            return null;
        if (contacts == null) {
            contacts = loadContacts();
        }
        // Unlike findContactName, a contact here is matched by its name string, after waiting for
        // its data.
        for (Iterator i = contacts == null ? Collections.emptyIterator() : contacts.iterator(); i.hasNext();) {
            // The item is resolved outside the try block, so an error raised here is not handled
            // by the catch below.
            User contact = (User) ((ItemRef) i.next()).asItem();
            try {
                contact.awaitData(1000);
                if (!name.equals(contact.getNameString())) {
                    continue;
                }
                // The first contact with the requested name decides the result: without an icon
                // the search ends with null, even if a later contact has the same name.
                if (!contact.hasIcon()) {
                    break;
                }
                Property property = contact.getProperty((byte) 53);
                return new ResourceIcon(property).getIconData();
            } catch (ItemException e) {
                // Any item error ends the whole search with null rather than skipping that
                // contact.
                break;
            }
        }
        return null;
    }

    /**
     * Gets the key for the given element name
     *
     * @param name the name to search for
     * @return The key for the given name or null if not found
     * @throws WrappedException If an error occurs.
     */
    public static Key getElementKey(String name) throws WrappedException {
        // Null and empty names return null without searching.
        if(name == null || name.length()<=0)
            return null;
        try {
            // Searches from the root folder by the given name; a hit counts only if the account
            // name of its key's owner equals the name exactly, so a hit whose owner is not a User
            // never matches.
            SearchHit[] result = AppContext.getFileOps().search(Account.getRootFolder().getKey(),name,(byte) 5,100,false);
            for (SearchHit hit:result) {
                Key key = hit.getItemRef().getKey();
                String refname = getUserNameForKey(key);
                if (name.equals(refname)) {
                    return key;
                }
            }
        } catch (IOException e) {
            throw new WrappedException("could not get element key for "+name, e);
        } catch (InterruptedException e) {
            // On interrupt the flag is restored and null is returned, as if no key had matched.
            Thread.currentThread().interrupt();
        } catch (ServiceException e) {
            throw new WrappedException("could not get element key for "+name, e);
        }
        return null;
    }

    /**
     * Returns null when the key's owner is not a User. Load failures are logged and
     * wrapped.
     */
    public static String getUserNameForKey(Key key) throws WrappedException {
        // The owner is looked up through the account context; owners of any other type give null
        // without loading anything.
        Identifiable ref = Account.getContext().getOwner(key);
        if (ref instanceof User) {
            try {
                // Waits for the user to load and then reads the account name from its profile.
                return ((User) ref.awaitLoad(0)).getProfile().getAccountName().getName();
            } catch (ItemException e) {
                log.warn("could not get user for " + key, e);
                throw new WrappedException(Messages.getString("UsersConfigurationPageFacade.error.getLanladexUser"), e, true);
            } catch (InterruptedException e) {
                log.warn("could not get user for " + key, e);
                throw new WrappedException(Messages.getString("UsersConfigurationPageFacade.error.getLanladexUser"), e, true);
            }
        }
        return null;
    }

    private static List loadContacts() {
        List contacts = null;
        try {
            // The root folder has to finish loading before its child list is read.
            Account.getRootFolder().awaitLoading(0);
            contacts = Account.getRootFolder().getChildList(false);
            // References are resolved before each one is turned into an item and loaded below.
            ItemRef.resolveAll(contacts);
            for (Iterator i = contacts.iterator(); i.hasNext();) {
                ((ItemRef) i.next()).asItem().load(0);
            }
            // the root also holds folders; only user items are contacts
            for (Iterator i = contacts.iterator(); i.hasNext();)
                if (!(((ItemRef) i.next()).asItem() instanceof User))
                    i.remove();
            // The own user is appended after the filter, so it stays in the list whatever its item
            // type; findContactInfo and findContactName therefore also see the own user.
            contacts.add(new ItemWrapper(Account.getSelf()));
            return contacts;
        } catch (ItemException e) {
            // Any failure returns null, so the caller keeps contacts null and loads again next
            // time.
            log.warn("could not get contacts", e);
        } catch (InterruptedException e) {
            log.warn("could not get contacts", e);
        }
        // a partly built list is not kept
        return null;
    }

    /**
     * Returns true, if given name is valid.
     *
     * @param name The name to test, not null
     * @return True, if given name is valid.
     */
    public static boolean isValidIdentifier(String name) {
        // Delegates entirely to Validator; the name pattern of this class is not applied here.
        return Validator.isValid(name);
    }

    public static boolean matchesNamePattern(String name) {
        // The whole string has to match the pattern, not just a part of it.
        return validNamePattern.matcher(name).matches();
    }

    public static String sanitizeName(String name) {
        // Each run of the listed punctuation or spaces becomes one underscore, then leading and
        // trailing underscores and hyphens are stripped. Example: "-a.b." becomes "-a_b_", then
        // "a_b_", then "a_b".
        return name.replaceAll("[]\\[\"#$%&'()*+,./:;<=>?@\\^`{|}~ ]+", "_").replaceAll("^[_-]+", "").replaceAll("[_-]+$", "");
    }

    public static boolean isExternalEmail(String source) {
        // Valid addresses that SizeFormat classifies as special are not treated as external.
        return SizeFormat.isValidEmail(source) && !SizeFormat.isSpecialEmail(source);
    }

    public static String getOwnName() {
        if (ownName == null) {
            try {
                User item = Account.getSelf();
                // Waits for the own user's data before reading the account name; on failure the
                // cache stays null.
                item.awaitData(5000);
                ownName = item.getProfile().getAccountName().getName();
            } catch (ItemException e) {
                log.warn("could not get own name.", e);
            } catch (InterruptedException e) {
                log.warn("could not get own name.", e);
            }
        }
        return ownName;
    }

    public static String getOwnEmail() {
        if (ownEmail == null) {
            try {
                User self = Account.getSelf();
                self.awaitData(5000);
                UserContact contact = self.getContact();
                contact.waitUntilLoaded(5000);
                String email = contact.getPrimaryAddress().getIdentifier();
                // Only a non-null address is cached, so a missing primary address is looked up
                // again on the next call.
                if (email != null) {
                    ownEmail = email;
                }
            } catch (ItemException e) {
                log.warn("could not get own email.", e);
            } catch (InterruptedException e) {
                log.warn("could not get own email.", e);
            }
        }
        return ownEmail;
    }

    /**
     * The device whose users are managed; all device calls and the configured login come from it.
     */
    private final NasDevice device;

    /**
     * When set, the ten-user limit in canAddMoreUsers and commit is not applied.
     */
    private boolean adminMode = false;
    /**
     * The users. If not loaded, <code>users==null</code>
     */
    private List users;

    /**
     * Package-private, so instances are created only from within this package.
     */
    UserConfigFacade(NasDevice device) {
        this.device = device;
    }

    public boolean isConnected() {
        return device.isConnected();
    }

    // whether the device knows which of its users this account signs in as
    public boolean hasUser() {
        return device.getConfig().getUsername() != null;
    }

    public InviteResult newInvite() {
        // Each call returns a new result object bound to this facade.
        return new InviteResult(this);
    }

    public UserEditModel createEditModel(UserEntry user) {
        return new UserEditModel(this, user);
    }

    public boolean isAdminMode() {
        return adminMode;
    }

    public void setAdminMode(boolean adminMode) {
        this.adminMode = adminMode;
    }

    /**
     * Adds an invited user for the given email address and returns the generated login.
     */
    public String addUserByEmail(String email) throws WrappedException {
        // Invalid addresses are rejected before any entry is made, which also ensures
        // generateLogin finds an '@'.
        if (!SizeFormat.isValidEmail(email)) {
            throw new WrappedException("Adding user failed. Email not valid: " + email + ".", false);
        }

        // A new INVITED entry has no remote user yet; prepare is called before its wrapper is
        // filled.
        UserEntry user = new UserEntry(null, UserState.INVITED);
        user.prepare();
        SimpleUserWrapper simpleUser = user.getWrapper();
        // generateLogin goes through userExists, which loads the user list when needed, so users
        // is non-null by the time of the add below.
        String userName = generateLogin(email);
        simpleUser.setLogin(userName);
        simpleUser.setEmail(email);
        simpleUser.setAdmin(false);
        // The entry stays local until commit sends it to the device through addUserOnDevice.
        users.add(user);
        return userName;
    }

    public void addUser(String name, String email, String secret, String directoryName, boolean isAdmin) throws WrappedException {
        // userExists compares display names and also loads the user list, which the add at the end
        // relies on.
        if (userExists(name)) {
            throw new WrappedException(Messages.getString("ProUsersConfigurationPagePane.error.useralreadyexists", name), false);
        }

        UserEntry user = new UserEntry(null, UserState.ADDED);
        // A directory name is optional; when one is given it has to resolve to a key through
        // getElementKey, or the user is rejected.
        if (!StringUtil.isEmpty(directoryName)) {
            Key accountKey = getElementKey(directoryName);
            if (accountKey == null) {
                throw new WrappedException(Messages.getString("ProUsersConfigurationPagePane.error.wualauserdoesnotexist", directoryName), false);
            }
            // prepare runs only on this branch; without a directory name the wrapper is filled
            // without it.
            user.prepare();
            user.setKey(accountKey);
        }
        SimpleUserWrapper simpleUser = user.getWrapper();
        simpleUser.setLogin(name);
        simpleUser.setEmail(email);
        simpleUser.setAdmin(isAdmin);
        simpleUser.setLanladex_account(directoryName);
        user.setSecret(secret);
        users.add(user);
    }

    public boolean canDeleteUser(UserEntry user) throws WrappedException {
        // Deletion needs a non-null entry that is not the only admin, a login other than the
        // configured one, and an admin as current user. Example: with A (admin) and B (not admin),
        // B is not unique because A is another admin, so B can be deleted; A is unique and cannot
        // be deleted.
        if (user != null && !isUniqueUser(user)) {
            // all users other than the own user can be deleted by an admin
            return !device.getConfig().getUsername().equals(user.getLogin()) && this.isCurrentUserAdmin();
        } else {
            // a missing or unique user cannot be deleted
            return false;
        }
    }

    public boolean canModifyUser(UserEntry user) throws WrappedException {
        if (user != null) {
            // Admins may modify any user, and other users only the entry whose login equals the
            // configured login.
            if (this.isCurrentUserAdmin()) {
                return true;
            } else if (device.getConfig().getUsername().equals(user.getLogin())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depending on the user's role, it is permitted to configure a certain number of users per device.
     *
     * @return true if the user is allowed to add one more user, false otherwise.
     */
    public boolean canAddMoreUsers() {
        // no restrictions in admin mode
        if (isAdminMode()) {
            return true;
        }
        // otherwise up to ten users may be configured per device
        int activeUsers = countActiveUsers();
        // Needs a loaded user list. Example: 9 active users allow one more, 10 do not, which
        // matches commit rejecting more than 10.
        return activeUsers < 10;
    }

    /**
     * Send out the changed user settings to the device
     */
    public void commit() throws InterruptedException, WrappedException {
        // Merging first brings device users that are missing locally into the count and into the
        // permission lookups below.
        mergeDeviceUsers();
        // Outside admin mode more than 10 active users aborts the commit before anything is sent
        // to the device.
        if (!isAdminMode() && countActiveUsers() > 10) {
            throw new WrappedException(Messages.getString("UsersConfigurationPagePane.tooManyUsers", 10), false);
        } else {
            // Three full passes run in order: deletions, then updates, then additions. An
            // exception in any call ends the commit, so later entries and phases are not sent, and
            // entry states are not changed here.
            for (Iterator i = users.iterator(); i.hasNext();) {
                UserEntry user = (UserEntry) i.next();
                if (user.getState() == UserState.DELETED) {
                    deleteUserOnDevice(user);
                }
            }

            for (Iterator i = users.iterator(); i.hasNext();) {
                UserEntry user = (UserEntry) i.next();
                if (user.getState() == UserState.CHANGED) {
                    updateUserOnDevice(user);
                }
            }

            // Both INVITED and ADDED entries are created on the device by the same call; other
            // states are skipped.
            for (Iterator i = users.iterator(); i.hasNext();) {
                UserEntry user = (UserEntry) i.next();
                switch (user.getState()) {
                    case INVITED:
                    case ADDED:
                        addUserOnDevice(user);
                        break;
                }
            }
        }
    }

    private int countActiveUsers() {
        int activeUsers = 0;
        for (Iterator j = users.iterator(); j.hasNext();) {
            UserEntry localUser = (UserEntry) j.next();
            // Every state except DELETED is counted, so entries pending deletion do not count
            // against the limit.
            switch (localUser.getState()) {
                case CHANGED:
                case INVITED:
                case ADDED:
                case UNMODIFIED:
                    activeUsers++;
                    break;
            }
        }
        return activeUsers;
    }

    /**
     * @param email the user's email address
     * @return the login name for this user, generated from the email address
     * @throws WrappedException if getting the currently existing users fails
     */
    private String generateLogin(String email) throws WrappedException {
        // generate username from email
        String userName = sanitizeName(email.substring(0, email.indexOf('@')));
        // The login is the sanitized part before '@'; if taken, numbers from 2 upward are appended
        // until a free one is found. Example: local part "a.b" becomes "a_b"; if "a_b" exists,
        // "a_b2" is tried, then "a_b3". userExists compares display names, not logins.
        if (userExists(userName)) {
            // if the user already exists, find some other number for this user
            int suffix = 2;
            while (userExists(userName + suffix)) {
                suffix++;
            }
            userName += suffix;
        }
        return userName;
    }

    private void deleteUserOnDevice(UserEntry user) throws WrappedException {
        // Each failure type is logged and rethrown as the same user-facing removal error with the
        // cause attached.
        try {
            ((IUserManagement) device.getInterface(IUserManagement.class)).deleteUser(user.toSimpleUser(), true);
        } catch (InterfaceUnavailableException e) {
            log.warn("could not delete user '" + user.getDisplayName() + "' from device " + device, e);
            throw new WrappedException(Messages.getString("UsersConfigurationPageFacade.error.removeuser", user.getDisplayName()), e, true);
        } catch (UserNotFoundException e) {
            log.warn("could not delete user '" + user.getDisplayName() + "' from device " + device, e);
            throw new WrappedException(Messages.getString("UsersConfigurationPageFacade.error.removeuser", user.getDisplayName()), e, true);
        } catch (TimeoutException e) {
            log.warn("could not delete user '" + user.getDisplayName() + "' from device " + device, e);
            throw new WrappedException(Messages.getString("UsersConfigurationPageFacade.error.removeuser", user.getDisplayName()), e, true);
        } catch (RoofException e) {
            log.warn("could not delete user '" + user.getDisplayName() + "' from device " + device, e);
            throw new WrappedException(Messages.getString("UsersConfigurationPageFacade.error.removeuser", user.getDisplayName()), e, true);
        }
    }

    public void removeUser(UserEntry user) throws WrappedException {
        if (canDeleteUser(user)) {
            // Entries never sent to the device are simply dropped; stored ones are marked DELETED
            // so commit removes them on the device. Nothing happens when canDeleteUser returns
            // false.
            if (user.getState() == UserState.INVITED || user.getState() == UserState.ADDED) {
                users.remove(user);
            } else {
                user.setState(UserState.DELETED);
            }
        }
    }

    private void updateUserOnDevice(UserEntry user) throws InterruptedException, WrappedException {
        try {
            // Entries with device id -1 are skipped without any call to the device.
            if (user.getDeviceId() == -1) {
                return;
            }
            IUserManagement service = (IUserManagement) device.getInterface(IUserManagement.class);
            SimpleUserWrapper simpleUser = user.toSimpleUser();
            // Only admins send the full user update, group change and reinvitation; a non-admin
            // can change just the own entry's group through the device settings.
            if (isCurrentUserAdmin()) {
                service.updateUser(simpleUser);
                if (user.getGroupId() != null) {
                    service.setUserGroup(simpleUser, user.getGroupId());
                }
                // send reinvitations
                if (user.getNewEmail() != null && !NullSafe.equal(user.getNewEmail(), user.getOldEmail())) {
                    // A changed email takes priority: the user is granted the new directory again,
                    // and a changed account is then not handled.
                    ShareInterface shareInterface = (ShareInterface) device.getInterface(ShareInterface.class);
                    shareInterface.grant(user.toSimpleUser(), user.getNewDirectory(), user.getGroupId(), user.getRights());
                } else if (user.getNewAccount() != null && !NullSafe.equal(user.getNewAccount(), user.getOldAccount())) {
                    // For a changed account the grant carries the own display name, own email and
                    // the service URL from the stored account settings.
                    String url = Storage.getInstance().getSettings().getAccountSettings().getServiceUrl();
                    ShareInterface shareInterface = (ShareInterface) device.getInterface(ShareInterface.class);
                    shareInterface.grant(user.toSimpleUser(), Account.getSelf().getDisplayName(), getOwnEmail(), url, user.getGroupId(), user.getRights());
                }
                if (isOwnUser(user)) {
                    // When admins edit their own entry, the device settings also receive the new
                    // display name and group.
                    device.updateSettings(null, null, user.getDisplayName(), user.getGroupId(), null, false);
                }
            } else if (isOwnUser(user)) {
                // The non-admin path passes only the group id, with the last flag set to true
                // instead of false.
                device.updateSettings(null, null, null, user.getGroupId(), null, true);
            }
        } catch (InterfaceUnavailableException e) {
            log.warn("could not edit user '" + user.getDisplayName() + "' on device " + device, e);
            throw new WrappedException(Messages.getString("UsersConfigurationPageFacade.error.edituser", user.getDisplayName()), e, true);
        } catch (UserNotFoundException e) {
            log.warn("could not edit user '" + user.getDisplayName() + "' on device " + device, e);
            throw new WrappedException(Messages.getString("UsersConfigurationPageFacade.error.edituser", user.getDisplayName()), e, true);
        } catch (RoofException e) {
            log.warn("could not edit user '" + user.getDisplayName() + "' on device " + device, e);
            throw new WrappedException(Messages.getString("UsersConfigurationPageFacade.error.edituser", user.getDisplayName()), e, true);
        } catch (ItemException e) {
            log.warn("could not edit user '" + user.getDisplayName() + "' on device " + device, e);
            throw new WrappedException(Messages.getString("UsersConfigurationPageFacade.error.edituser", user.getDisplayName()), e, true);
        } catch (TimeoutException e) {
            log.warn("could not edit user '" + user.getDisplayName() + "' on device " + device, e);
            throw new WrappedException(Messages.getString("UsersConfigurationPageFacade.error.edituser", user.getDisplayName()), e, true);
        } catch (NetworkException e) {
            log.warn("could not edit user '" + user.getDisplayName() + "' on device " + device, e);
            throw new WrappedException(Messages.getString("UsersConfigurationPageFacade.error.edituser", user.getDisplayName()), e, true);
        } catch (ServiceException e) {
            log.warn("could not edit user '" + user.getDisplayName() + "' on device " + device, e);
            throw new WrappedException(Messages.getString("UsersConfigurationPageFacade.error.edituser", user.getDisplayName()), e, true);
        }
    }

    /**
     * Finds an user with given name and returns it.
     *
     * @param value          The name or email of the user, not null
     * @param includeDeleted If true, deleted users are included in search.
     * @param byLogin        If true, search is done by login, else by name.
     * @return the found user. Null if no user with the given name was found.
     * @throws WrappedException if the user list cannot be loaded
     */
    public UserEntry findUser(String value, boolean includeDeleted, boolean byLogin) throws WrappedException {
        // A null value returns null without loading the user list.
        if(value==null)
            return null;
        if (users == null) {
            loadUsers();
        }
        // An email-shaped value is always looked up by email, whatever byLogin says.
        if (SizeFormat.isValidEmail(value)) {
            return findUserByEmail(value, includeDeleted);
        }
        if (byLogin) {
            return findUserByLogin(value, includeDeleted);
        }
        return findUserByName(value, includeDeleted);
    }

    private UserEntry findUserByEmail(String value, boolean includeDeleted) {
        if (SizeFormat.isValidEmail(value)) {
            for (Iterator i = users.iterator(); i.hasNext();) {
                UserEntry user = (UserEntry) i.next();
                // Falls back to the old account value when the wrapper has no email, so entries
                // without an email can still match.
                String email = user.getWrapper().getEmail() == null ? user.getOldAccount() : user.getWrapper().getEmail();
                if (value.equals(email) && (includeDeleted || user.getState() != UserState.DELETED)) {
                    return user;
                }
            }
        }
        return null;
    }

    private UserEntry findUserByLogin(String value, boolean includeDeleted) {
        for (Iterator i = users.iterator(); i.hasNext();) {
            UserEntry user = (UserEntry) i.next();
            // Returns the first matching entry; with includeDeleted false, entries marked DELETED
            // are passed over.
            if (user.getLogin().equals(value) && (includeDeleted || user.getState() != UserState.DELETED)) {
                return user;
            }
        }
        return null;
    }

    private UserEntry findUserByName(String value, boolean includeDeleted) {
        for (Iterator i = users.iterator(); i.hasNext();) {
            UserEntry user = (UserEntry) i.next();
            // Display names are compared exactly; the first non-excluded match wins.
            if (user.getDisplayName().equals(value) && (includeDeleted || user.getState() != UserState.DELETED)) {
                return user;
            }
        }
        return null;
    }

    public List getUsers() throws WrappedException {
        if (users == null) {
            loadUsers();
        }
        // Can return an empty list when the device is offline or unauthenticated.
        return users;
    }

    private void loadUsers() throws WrappedException {
        // The list is set before the connection checks, so an offline or unauthenticated device
        // leaves an empty, non-null list that is not reloaded until reloadUsers.
        users = new ArrayList();
        if (!device.isConnected()) {
            return;
        }
        if (!device.isAuthenticated()) {
            return;
        }
        try {
            try {
                IUserManagement service = (IUserManagement) device.getInterface(IUserManagement.class);
                for (Iterator i = service.listUsers().iterator(); i.hasNext();) {
                    SimpleUserWrapper remoteUser = (SimpleUserWrapper) i.next();
                    // Every user listed by the device starts as UNMODIFIED.
                    UserEntry user = new UserEntry(remoteUser, UserState.UNMODIFIED);
                    users.add(user);
                }
            } catch (NotAllowedException e) {
                // When listing is not allowed or fails with an unknown error, the list holds only
                // the own user as reported by the authentication interface.
                addSelfUser();
            } catch (UnknownErrorException e) {
                addSelfUser();
            }
        } catch (InterfaceUnavailableException e) {
            log.warn("could not get users from device " + device, e);
            throw new WrappedException(Messages.getString("UsersConfigurationPageFacade.error.getusers"), e, true);
        } catch (TimeoutException e) {
            log.warn("could not get users from device " + device, e);
            throw new WrappedException(Messages.getString("UsersConfigurationPageFacade.error.getusers"), e, true);
        } catch (RoofException e) {
            log.warn("could not get users from device " + device, e);
            throw new WrappedException(Messages.getString("UsersConfigurationPageFacade.error.getusers"), e, true);
        } catch (InterruptedException e) {
            // On interrupt the flag is restored and the list keeps whatever entries were added so
            // far; it is not loaded again later.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Adds the users of the device that are not yet in the user list.
     */
    private void mergeDeviceUsers() throws WrappedException {
        // Offline or unauthenticated devices contribute nothing, and the local list is left
        // unchanged.
        if (!device.isConnected()) {
            return;
        }
        if (!device.isAuthenticated()) {
            return;
        }
        try {
            // don't use users.clear(). The users list includes new users, which are not
            // persistent on the device.
            IUserManagement service = (IUserManagement) device.getInterface(IUserManagement.class);
            // Local entries keep their state; only device users with no local entry of the same
            // login are added.
            Iterator remoteIterator = service.listUsers().iterator();
            while (remoteIterator.hasNext()) {
                SimpleUserWrapper remoteUser = (SimpleUserWrapper) remoteIterator.next();
                String login = remoteUser.getLogin();
                boolean found = false;
                for (Iterator i = users.iterator(); i.hasNext();) {
                    UserEntry element = (UserEntry) i.next();
                    // A local entry with the same login counts as found even when it is marked
                    // DELETED, so the device user is not added again.
                    if (element.getLogin() != null && element.getLogin().equals(login)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // Users found only on the device join the list unmodified, so commit sends
                    // nothing for them.
                    UserEntry newUser = new UserEntry(remoteUser, UserState.UNMODIFIED);
                    users.add(newUser);
                }
            }
        } catch (NotAllowedException e) {
            // not permitted to list the users, ignore
        } catch (UnknownErrorException e) {
            // ignore
        } catch (InterfaceUnavailableException e) {
            log.warn("could not get users from device " + device, e);
            throw new WrappedException(Messages.getString("UsersConfigurationPageFacade.error.getusers"), e, true);
        } catch (TimeoutException e) {
            log.warn("could not get users from device " + device, e);
            throw new WrappedException(Messages.getString("UsersConfigurationPageFacade.error.getusers"), e, true);
        } catch (RoofException e) {
            log.warn("could not get users from device " + device, e);
            throw new WrappedException(Messages.getString("UsersConfigurationPageFacade.error.getusers"), e, true);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void addSelfUser() {
        INasAuthInterface authInterface = (INasAuthInterface) device.getInterface(INasAuthInterface.class);
        // Blocks on the asynchronous own-user request with a wait of 60000 and wraps the result as
        // an UNMODIFIED entry.
        SimpleUser self = (SimpleUser) authInterface.mySelf_async().await(60000L);
        UserEntry user = new UserEntry(new SimpleUserWrapper(self), UserState.UNMODIFIED);
        users.add(user);
    }

    private void addUserOnDevice(UserEntry user) throws InterruptedException, WrappedException {
        try {
            ShareInterface shareInterface = (ShareInterface) device.getInterface(ShareInterface.class);
            // Three grant forms: neither directory nor account gives a grant without directory; an
            // account without directory sends an invitation; a directory grants that directory.
            if (user.getNewDirectory() == null) {
                if (user.getNewAccount() == null) {
                    shareInterface.grant(user.toSimpleUser(), null, user.getGroupId());
                } else {
                    if (!SizeFormat.isValidEmail(user.getWrapper().getEmail())) {
                        // This exception is not among the ones caught below, so it reaches the
                        // caller without being wrapped.
                        throw new IllegalArgumentException("Email must be set");
                    }
                    String url = Storage.getInstance().getSettings().getAccountSettings().getServiceUrl();
                    // The invitation carries the own display name, own email, the service URL and
                    // a new random 10-character string for each call.
                    shareInterface.grant(user.getWrapper(), Account.getSelf().getDisplayName(), getOwnEmail(), url, RandomUtil.randomString(10), user.getRights());
                }
            } else {
                shareInterface.grant(user.toSimpleUser(), user.getNewDirectory(), user.getGroupId(), user.getRights());
            }
        } catch (RoofException e) {
            log.warn("could not add user '" + user.getDisplayName() + "' to device " + device, e);
            throw new WrappedException(Messages.getString("DeviceUsersService.error.adduser", user.getDisplayName()), e, true);
        } catch (TimeoutException e) {
            log.warn("could not add user '" + user.getDisplayName() + "' to device " + device, e);
            throw new WrappedException(Messages.getString("DeviceUsersService.error.adduser", user.getDisplayName()), e, true);
        } catch (NetworkException e) {
            log.warn("could not add user '" + user.getDisplayName() + "' to device " + device, e);
            throw new WrappedException(Messages.getString("DeviceUsersService.error.adduser", user.getDisplayName()), e, true);
        } catch (ItemException e) {
            log.warn("could not add user '" + user.getDisplayName() + "' to device " + device, e);
            throw new WrappedException(Messages.getString("DeviceUsersService.error.adduser", user.getDisplayName()), e, true);
        } catch (ServiceException e) {
            log.warn("could not add user '" + user.getDisplayName() + "' to device " + device, e);
            throw new WrappedException(Messages.getString("DeviceUsersService.error.adduser", user.getDisplayName()), e, true);
        }
    }

    public boolean isOwnUser(UserEntry user) {
        // The configured device login is compared with the entry's login, not its display name.
        return device.getConfig().getUsername().equals(user.getLogin());
    }

    public boolean isCurrentUserAdmin() throws WrappedException {
        // Looks up the configured login by login, counting only stored admins and not new ADDED
        // entries.
        return isAdminUser(device.getConfig().getUsername(), false, true);
    }

    public boolean isUniqueUser(UserEntry entry) {
        if (entry == null) {
            return false;
        }
        for (Iterator i = users.iterator(); i.hasNext();) {
            UserEntry user = (UserEntry) i.next();
            // Returns false as soon as another non-deleted admin with a different display name
            // exists; otherwise true, even if the entry is not an admin itself. Needs a loaded
            // user list.
            if (!user.getDisplayName().equals(entry.getDisplayName()) && user.isDeviceAdmin() && !(user.getState() == UserState.DELETED)) {
                return false;
            }
        }
        return true;
    }

    public boolean isAdminUser(String userName, boolean includeNew, boolean loginOnly) throws WrappedException {
        UserEntry entry = findUser(userName, false, loginOnly);
        // A deleted entry never counts; a new ADDED entry with the admin flag counts only when
        // includeNew is true.
        if (entry != null && (entry.isDeviceAdmin() || (includeNew && entry.getState() == UserState.ADDED && entry.getWrapper().isAdmin()))) {
            return true;
        }
        return false;
    }

    public boolean userExists(String name) throws WrappedException {
        UserEntry user = findUser(name, false, false);
        // findUser already excludes deleted entries; the match is by display name unless the name
        // is email-shaped.
        if (user != null && !(user.getState() == UserState.DELETED)) {
            return true;
        }
        return false;
    }

    public void reloadUsers() throws WrappedException {
        // Any unsaved local additions and edits are discarded before the list is fetched from the
        // device again.
        users = null;
        loadUsers();
    }

    /**
     * Asks the device whether a share name is not yet taken.
     * @param directoryName the proposed name
     * @return true if the directory is available
     * @throws WrappedException if the service did not return a result
     */
    public boolean isShareNameAvailable(String directoryName) throws WrappedException {
        try {
            ISharingInterface service = (ISharingInterface) device.getInterface(ISharingInterface.class);
            // Blocks on the asynchronous check with a wait of 60000; timeouts and device errors
            // are wrapped.
            return ((Boolean) service.is_share_name_available_async(directoryName).await(60000L));
        } catch (TimeoutException e) {
            throw new WrappedException(e);
        } catch (RoofException e) {
            throw new WrappedException(e);
        }
    }

}
