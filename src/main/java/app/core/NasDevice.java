/*
 * Presents a NAS device as a read-only folder whose children are its shares, and owns the
 * DeviceConnection and Capabilities used to reach it. The constructor wires both to one executor
 * and one authentication provider, and status changes and connection errors go through reconnect,
 * which the resetting flag guards. Device interfaces come from getInterface, which checks a local
 * override map before the capabilities. refreshInfos, refreshRemoteAccess and updateSettings copy
 * device state into DeviceConfig and save it when the device is claimed. File IO setup runs on the
 * executor only after both the initialized and welcomeDone flags are set.
 */
package app.core;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.capabilities.Capabilities;
import com.lanladex.roof.capabilities.IAuthenticationProvider;
import com.lanladex.roof.exception.DeviceNotClaimedException;
import com.lanladex.roof.exception.InterfaceUnavailableException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.IFileIO;
import com.lanladex.roof.infos.GeneralInfo;
import com.lanladex.roof.infos.IInfosInterface;
import com.lanladex.roof.nas_authentication.INasAuthInterface;
import com.lanladex.roof.nas_config.Password;
import com.lanladex.roof.nas_config.ShareAccessThrough;
import com.lanladex.roof.nas_config.SimpleUser;
import com.lanladex.roof.nas_config.SimpleUserWrapper;
import com.lanladex.roof.nas_network.INasNetworkInterface;
import com.lanladex.roof.remoteaccess.IConnectionListener;
import com.lanladex.roof.welcomexp.IWelcomeXpInterface;
import com.lanladex.service.model.roof.nas.IUserManagement;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NasDevice extends NasDeviceBase implements
        IAuthenticationProvider, IConnectionListener, FileOperationTarget, DeviceItem {

    final static Logger log = LoggerFactory.getLogger(NasDevice.class);

    /**
     * Root path under which getLocalPath places each device, as Devices followed by the device
     * key.
     */
    public static final FilePath DEVICES_PATH;

    /**
     * Built once as a space, an opening parenthesis, the localized wait text and a closing
     * parenthesis.
     */
    public static final String WAIT_TEXT_SUFFIX;
    
    /**
     * A copy-on-write list, so getChild, applyShareAccess and getShareArray iterate over a
     * snapshot and do not throw ConcurrentModificationException if another thread adds shares
     * meanwhile.
     */
    CopyOnWriteArrayList shares = new CopyOnWriteArrayList();

    protected DeviceConfig config;

    private Capabilities capabilities;

    /**
     * Only a claimed device has its config saved by updateSettings and may hand out the account
     * certificate and private key.
     */
    boolean claimed = false;

    private boolean initializing = false;
    
    private boolean defaultSet = false;

    /**
     * initFileIoIfReady needs this flag and welcomeDone to both be true; welcomeDone starts true,
     * so a device that is never checked does not hold back file IO.
     */
    protected boolean initialized = false;
    
    protected boolean welcomeDone= true;


    private DeviceConnection connection;
 
    private GeneralInfo infos;
    
    private final ItemListeners listeners = new ItemListeners();

	private final long creationTime;

	private Executor asyncExecutor;

	DeviceContext context;

	/**
	 * Instances registered through putInterface are returned by getInterface ahead of the
	 * capabilities.
	 */
	private Map interfaces = new HashMap();
    static {
        // FilePath can throw the checked InvalidNameException, which a static initializer cannot
        // pass on, so it is wrapped in a RuntimeException.
        try {
            DEVICES_PATH = new FilePath("Devices"); //$NON-NLS-1$
        } catch (InvalidNameException e) {
            throw new RuntimeException(e);
        }
        WAIT_TEXT_SUFFIX = " (" + Messages.getString("DevicesContext.waitText") + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    };
	AtomicBoolean resetting = new AtomicBoolean(false);
	IFileIO fileIO;
	
	protected NasDevice(DeviceConfig config, DeviceContext context,
			Executor asyncExecutor, IAuthenticationProvider authProvider) {
		super();
        this.config = config;
        this.asyncExecutor = asyncExecutor;
        this.context = context;
        // With no provider given, the device itself answers credential requests from its config
        // and the account credentials.
        IAuthenticationProvider provider = (authProvider != null) ? authProvider : this;
        this.connection = new DeviceConnection(config.getDeviceId(), context.getDeviceManager().getRemoteAccess(),
        		provider);
        this.connection.setAsyncExecutor(asyncExecutor);
        this.capabilities = new Capabilities();
        capabilities.setAsyncExecutor(asyncExecutor);
        capabilities.setDeviceConnection(connection);

        capabilities.setConnectionListener(this);
        capabilities.setAuthenticationProvider(provider);
    
        // Recorded so that isPending can limit its pending state to a window after construction.
        this.creationTime = System.currentTimeMillis();
	}
	
    public boolean isPending() {
        // Pending means not offline, not yet connected and created less than 90000 ms ago; a
        // device created at time T and still unconnected at T + 100000 is no longer pending.
        if (connection.getStatus() != ConnectionStatus.OFFLINE && !isConnected() && ((creationTime+90000L) > System.currentTimeMillis()))
            return true;
        return false;
    }


    void setAddress(InetAddress address) {
        connection.setLocalAddress(address);
    }
    
    final void refreshAsync() {
        asyncExecutor.execute(new DeviceRefreshTask(this));
    }

	void updateWelcomeStatus() {
		try {
			// Only a device with a known local address is asked whether its welcome step is done;
			// other devices are treated as done.
			if(isLocal()) {
				IWelcomeXpInterface wx = (IWelcomeXpInterface) this.getInterface(IWelcomeXpInterface.class);
				this.welcomeDone = wx.get_welcome_done();
			}
			else {
				this.welcomeDone=true;
			}
		} catch (RoofException e) {
			// On failure welcomeDone keeps its previous value.
			log.warn("could not update welcome status for device: "+getLabel(), e);
		}
		
	}

    final void initFileIoIfReady() {
        // Does nothing until both flags are set, so callers such as updateSettings can call it at
        // any time.
        if (initialized && welcomeDone) {
            log.debug("initializing file io for device "+this); //$NON-NLS-1$
            this.asyncExecutor.execute(new FileIoInitTask(this));
        } 
    }

    /**
     * Add share access data to the share entries from the user management
     * interface.
     */
    void applyShareAccess(List shares) {
        // Each share gets the first access entry whose share name equals its name text; a share
        // with no matching entry keeps whatever access it had.
        List shareAccess = ((IUserManagement)getInterface(IUserManagement.class)).getShareAccess();
        for (Iterator iter = shares.iterator(); iter.hasNext();) {
            ShareFileEntry share = (ShareFileEntry) iter.next();
            for (Iterator acIter = shareAccess.iterator(); acIter.hasNext();) {
                ShareAccessThrough shareAcc = (ShareAccessThrough) acIter.next();
                if (shareAcc.getShare().getName().equals(share.getNameText())) {
                    share.setShareAccess(shareAcc);
                    break;
                }
            }
        }
    }
  
    public List getShares() {
        // Returns the live list, so changes made through it change the device's children.
        return shares;
    }

	public ItemName getDisplayPath() {
		try {
			return new ItemName(this.config.getDisplayName());
		} catch (InvalidNameException e) {
			// null when the display name is not a valid ItemName.
			return null;
		}
	}

	@Override
	public long getModificationDate() {
		return 0l;
	}

	@Override
	public long applyTimeZone(long date) {
		return getModificationDate();
	}
	
	@Override
	public AccessMask getPermissions() {
		return AccessMask.READER;
	}

    @Override
    public FilePath getLocalPath() {
        return new FilePath(DEVICES_PATH, this.getKey());
    }
    
    @Override
    public String getNameText() {	 
    	return config.getDisplayName();
    }
    
    @Override
    public byte getType() {
		return 7;
	}
    
    @Override
    public boolean isReadOnly() {
        return true;
    }
    
	@Override
	public Identity getIdentity() {
		return new DeviceIdentity(getDeviceId(), getDeviceId().toHexString(), "/",
				(byte) 20);
	}

	public ShareFileEntry[] getShareArray(boolean create, byte... flags) {
		List shares = this.getShares();
    	// Copies the current shares into a new array sized to the list.
    	return (ShareFileEntry[]) shares.toArray(new ShareFileEntry[shares.size()]);
    }

    @Override
    public ItemName getKey() {
        return ItemName.of(config.getDisplayName());
	}
    
	@Override
	public boolean isAvailable() {
		return false;
	}

	@Override
	public StorageFolder getContainingFolder() {
		return this;
	}

	@Override
	public ItemGroup[] getChildGroups(boolean recursive) {
		// All shares go into one group, whatever the recursive argument is.
		StorageItem[] nodes = getShareArray(false, new byte[] { 0 });
		return new SimpleItemGroup[] { new SimpleItemGroup(nodes) };
	}

	@Override
	public int countChildren() {
		return this.getShares().size();
	}

	@Override
	public void refresh() {
		this.refreshAsync();
	}

	@Override
	public ItemInfo getItemInfo() {
		return null;
	}

	@Override
	public boolean hasChildren() {
		if(this.getShares().size() > 0)
			return true;
		return false;
	}

    @Override
    public void addChangeListener(ItemListener changeListener) {
        listeners.addChangeListener(changeListener);
    }
    
    @Override
    public void removeChangeListener(ItemListener changeListener) {
        listeners.removeChangeListener(changeListener);
    }

    @Override
    public void addAccessListener(ItemListener accessListener) {
        listeners.addAccessListener(accessListener);
    }
    
	@Override
	public boolean isSynced() {
		return false;
	}

    @Override
    public void removeAccessListener(ItemListener accessListener) {
        listeners.removeAccessListener(accessListener);
    }
    
    /**
     * Fire an item change event.
     */
    @Override
    public void fireEvent(ItemEvent event, Object info) {
        listeners.fire(this, event, info);
    }
    
    @Override
    public StorageFolder getParent() {
		return ItemLink.forAccount(Account.current());
	}
    
    @Override
    public RunMode getRunMode() {
		return this.config.getRunMode();
	}

	@Override
	public long getSize() {
		return countChildren();
	}

	@Override
	public long scaleSize(long size) {
		return getSize();
	}

	@Override
	public StorageItem getChild(ItemName name) {
		// Linear scan comparing the name with each share key; returns null when no share matches.
		for (Iterator iter = getShares().iterator(); iter.hasNext();) {
			ShareFileEntry share = (ShareFileEntry) iter.next();
			if (name.equals(share.getKey())) {
				return share;
			}
		}
		return null;
	}

	@Override
	public void addItems(ProgressMonitor progressMonitor, StorageItem... items) {
	}


	@Override
	public String getPathString(boolean displayName) {
		return displayName ? getKey().getName() : getKey().toPathString();
	}

    public InetAddress getAddress() {
        return this.connection.getLocalAddress();
    }


	@Override
	public boolean isDeleted() {
		return false;
	}

	@Override
	public boolean isWritable() {
		return false;
	}

    @Override
    public boolean isClaimed() {
        return claimed;
    }

    void setClaimed(boolean b) {
        this.claimed = b;
    }

	public boolean isWelcomeDone() {
		return this.welcomeDone;
	}

	public DeviceId getDeviceId() {
        return config.getDeviceId();
    }

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof NasDevice) {
            // Two instances describing the same device are equal because identity rests only on
            // the DeviceId, and hashCode below uses the same value.
            return ((NasDevice) obj).getDeviceId().equals(this.getDeviceId());
		}
		else {
			return false;
		}
	}

    @Override
    public int hashCode() {
        return this.getDeviceId().hashCode();
    }
    
    @Override
    public String getDisplayName(boolean absolute) {
        return getLabel();
    }
    
    @Override
    public String getLabel() {
        return config.getDisplayName();
    }

	public GeneralInfo getInfos() {
		return this.infos;
	}
	
	final void refreshInfos() {
		try {
			// If get_infos throws, infos keeps its old value; the friendly name and product id are
			// then passed to updateSettings without writing back to the device.
			this.infos = ((IInfosInterface)this.getInterface(IInfosInterface.class)).get_infos();
			this.updateSettings(infos.getFriendly_name(), null, null, null, infos.getProduct_id(), false);
		}
		catch (RoofException e) {
			log.warn("Could not get device infos for "+this.getDisplayPath(), e);
		} catch (ItemException e) {
            log.warn("Could not update device infos for "+this.getDisplayPath(), e);
		} catch (TimeoutException e) {
            log.warn("Could not update device infos for "+this.getDisplayPath(), e);
		}
	}

	public DeviceConfig getConfig() {
		return config;
	}

	public void updateSettings(String displayName, Boolean remoteAccess,
			String username, String password, String productId, boolean writeToDevice) {

		boolean updateConfig = false;
		
		// Each setting changes only when it is non-null and differs from the config. With writeToDevice the
		// device is updated first, so if that call throws, the config for that field stays
		// unchanged.
		if (displayName != null && !displayName.equals(this.config.getDisplayName()) ) {
			if(writeToDevice) {
				((INasNetworkInterface)getInterface(INasNetworkInterface.class)).set_hostname(displayName);
			}
			config.setDisplayName(displayName);
			updateConfig = true;
		}
		
		if (remoteAccess != null && remoteAccess.booleanValue() != this.config.isRemoteAccessEnabled()) {
			if(writeToDevice) {
				((INasNetworkInterface)getInterface(INasNetworkInterface.class)).set_remote_access(remoteAccess);
			}
			this.config.setRemoteAccessEnabled(remoteAccess);
			updateConfig = true;
		}
		
		boolean authUpdate = false;
		if (username != null && !username.equals(this.config.getUsername())) {
			if(writeToDevice) {
				SimpleUserWrapper user = new SimpleUserWrapper(((INasAuthInterface)getInterface(INasAuthInterface.class)).mySelf());
				user.setLogin(username);
				((IUserManagement)getInterface(IUserManagement.class)).updateUser(user);
			}
			this.config.setUsername(username);
			updateConfig = true;
			authUpdate = true;
		}
		
		if (password != null && !password.equals(this.config.getPassword())) {
			if(writeToDevice) {
				// When only the password is written to the device, the current login is read from
				// the device so the Password pairs the new password with the existing user.
				if (username == null) {
					username = ((INasAuthInterface)getInterface(INasAuthInterface.class)).mySelf().getLogin();
				}
				Password p = new Password(username, password);
				((INasAuthInterface)getInterface(INasAuthInterface.class)).change_password(p);
			}
			this.config.setPassword(password);
			updateConfig = true;
			authUpdate = true;
		}

		if (productId != null && !productId.equals(this.config.getProductId())) {
			this.config.setProductId(productId);
			updateConfig = true;
		}
		
		// The config is saved only for a claimed device and only if some field changed; an
		// unclaimed device keeps the changes in memory.
		if(claimed && (updateConfig || authUpdate)) {
			Key configKey = Account.current().getStore().getConfigFolder().childKey((byte) 40);
			EntryNode entryNode = new EntryNode(Account.getHome().getKey(), configKey);
			new SaveConfigCommand(entryNode, this.config).execute();
		}
		
		if(authUpdate) {
			// New credentials may make file IO possible, so setup is attempted again.
			this.initFileIoIfReady();
		}
		
		// The GENERAL event fires on every call, including calls that change nothing.
		fireEvent(ItemEvent.GENERAL, null);
	}
	
	void setConfig(DeviceConfig config) {
		this.config  = config;
		// Keeps the connection's device id in step with the new config.
		this.connection.setDeviceId(this.config.getDeviceId());
	}

	public boolean authenticate(String username, String password) throws InterruptedException {
		config.setUsername(username);
		config.setPassword(password);
		AsyncResult authentication =  this.authenticate();
		// Blocks the calling thread until the asynchronous authentication completes and returns
		// its Boolean result.
		return (Boolean)authentication.waitFor();
	}
	
	AsyncResult authenticate() {
		// The earlier state is captured before authentication starts so that
		// AuthenticationCallback can compare it with the result.
		final boolean wasAuthenticated = this.isAuthenticated();
		AsyncResult first = this.authenticate(this);
		
		first.addCallback(new AuthenticationCallback(this, wasAuthenticated));
		
        final AsyncResult result = new AsyncResult();
        // Callers receive a separate AsyncResult that the first one forwards to.
        first.forwardTo(result);
        return result;
	}

	AsyncResult authenticate(IAuthenticationProvider authProvider) {
		// The capabilities and the connection are both given the provider so they request the same
		// credentials.
		this.capabilities.setAuthenticationProvider(authProvider);
		this.connection.setAuthenticationProvider(authProvider);
		return capabilities.authenticate(authProvider);
	}
	
	final void refreshRemoteAccess() {
        try {
            INasNetworkInterface nas_network = (INasNetworkInterface)getInterface(INasNetworkInterface.class);
            Boolean remoteAccess = nas_network.get_remote_access_status();
            // The login reported by the device is passed as the username, so the config username
            // follows the device account.
            SimpleUser user = ((INasAuthInterface)getInterface(INasAuthInterface.class)).mySelf();
            // writeToDevice is false, so only the local config is updated; nothing is written to the device.
            updateSettings(null, remoteAccess, user.getLogin(), null, null, false);
            
        } catch (RoofException e) {
            log.warn("could not update remote access status", e);
        } catch (ItemException e) {
            log.warn("could not update remote access status", e);
        } catch (TimeoutException e) {
            log.warn("could not update remote access status", e);
        }
    }

    void setStatus(ConnectionStatus status) {
        log.debug("update status for device "+this + " old status "+this.connection.getStatus() + " new status " + status);
        // Only a real change of status triggers reconnect and a GENERAL event; setting the status
        // it already has does nothing more.
        boolean connect = this.connection.getStatus() != status;
        this.connection.setStatus(status);
        if (connect) {
        	this.reconnect();
        	this.fireEvent(ItemEvent.GENERAL, null);
        }
    }
    
    public ConnectionStatus getConnectionStatus() {
    	return this.connection.getStatus();
    }

    public boolean isLocal() {
    	return (this.connection.getLocalAddress() != null);
    }

	@SneakyThrows
	public Object getInterface(Class clazz) {
		if(this.interfaces.containsKey(clazz)) {
			return this.interfaces.get(clazz);
		}
		// Reached only when the class has no override in the interfaces map.
		if(this.capabilities != null) {
			return this.capabilities.getInstance(clazz);
		}
		// The checked exception escapes without a throws clause because of the Lombok SneakyThrows
		// annotation.
		throw new InterfaceUnavailableException("not connected to device");
	}

	public void putInterface(Class clazz, Object instance) {
		this.interfaces.put(clazz, instance);
	}

	public boolean isConnected() {
		// The device counts as disconnected for as long as the resetting flag is set, whatever the
		// capabilities report.
		if (resetting.get() || !this.capabilities.isConnected()) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isLocked() {
		if (isConnected() && isInitialized()) {
			return true;
    	}
    	return false;
	}

	public PendingResult startCallback() {
		final PendingResult result = new PendingResult();
		ConnectionCallback listener = new ConnectionCallback(this, result);
		// The callback is registered with remote access for this device id and holds the returned
		// result.
		this.context.getDeviceManager().getRemoteAccess().addConnectionListener(listener, config.getDeviceId());
		return result;
	}

	public boolean isRemoteAccessEnabled() {
		return this.config.isRemoteAccessEnabled();
	}
	


	public boolean isInitialized() {
		return initialized;
	}
	
    public boolean isInitializing() {
		return initializing;
	}

	public void setInitializing(boolean initializing) {
		this.initializing = initializing;
	}

	public boolean isAuthenticated() {
		return this.capabilities.isAuthenticated();	
	}

	@Override
	public long getCreationDate() {
		return 0;
	}

	@Override
	public boolean accept(byte type, String name) {
		return true;
	}

	@Override
	public void setLastModified(long time) {
	}

	@Override
	public void addToFolder(FolderTarget folder, StorageItem item) {
	}
	
	@Override
	public boolean isReadOnly2() {
		return false;
	}

	@Override
	public void attach(StorageItem item, ItemName name) {
		
	}

    @Override
    public void connectionError(int errorCode) {
    	// An error code of zero is not logged, but the DEVICE_STATE event is still fired and
    	// reconnect may still run.
    	if(errorCode != 0) {
    		log.warn("connection lost for device "+this+" errorCode: "+errorCode, new Exception());
    	}
    	this.fireEvent(ItemEvent.DEVICE_STATE, null);
    	if (this.shouldReconnectOnError()) {     
    		this.reconnect();
    	}
    }
    
    final boolean shouldReconnectOnError() {
  	  boolean reconnect = true;
	  // With no ConnectionSettings service registered, reconnecting on error stays enabled.
	  ConnectionSettings settings = Kernel.getInstance().getServiceDirectory().lookup(ConnectionSettings.class);
	  if(settings != null) {
		  reconnect = settings.isReconnectOnError();
	  }
	  return reconnect;
    }
    
    final long getReconnectDelay() {
  	  // Defaults to 60000 ms when no ConnectionSettings service is registered, otherwise the
  	  // configured delay.
  	  long delay = 60000L;
	  ConnectionSettings settings = Kernel.getInstance().getServiceDirectory().lookup(ConnectionSettings.class);
	  if(settings != null) {
		  delay = settings.getReconnectDelay();
	  }
	  return delay;
    }
    
    final boolean isAutoReconnect() {
    	  boolean autoReconnect = true;
    	  // Defaults to true when no ConnectionSettings service is registered.
    	  ConnectionSettings settings = Kernel.getInstance().getServiceDirectory().lookup(ConnectionSettings.class);
    	  if(settings != null) {
    		  autoReconnect = settings.isAutoReconnect();
    	  }
    	  return autoReconnect;
    }

    /**
     * Resets the connection and reinitializes the capabilities of this device.
     */
    final void reconnect() {
    	// getAndSet lets only the caller that flips the flag from false to true run the reset;
    	// later calls do nothing until the flag is false again.
    	if (!resetting.getAndSet(true)) {
            this.fireEvent(ItemEvent.DEVICE_STATE, null);
            log.debug("reset connection for device "+this);
            log.debug("initializing capabilities for device " + this.getLabel());
            // ReconnectCallback receives the outcome of the capabilities reconnect.
            this.capabilities.reconnect().addCallback(new ReconnectCallback(this));
            this.fireEvent(ItemEvent.GENERAL, null);
    	}
    }
    
    public void dispose() {
    	if(this.capabilities != null) {
    		this.capabilities.dispose();
    	}
    	this.connection.close();
    }

	@Override
	public String getUsername() {
		return config.getUsername();
	}

	@Override
	public String getPassword() {
		return config.getPassword();
	}

	@Override
	public UserCertificate getUserCertificate() throws DeviceNotClaimedException {
		if(claimed) {
			return context.getDeviceManager().getAccountService().getCredentials().getUserCertificate();
		}
		else {
			throw new DeviceNotClaimedException();
		}
	}

	@Override
	public UserPrivateKey getUserPrivateKey() throws DeviceNotClaimedException {
		if(claimed) {
			return context.getDeviceManager().getAccountService().getCredentials().getUserPrivateKey();
		}
		else {
			throw new DeviceNotClaimedException();
		}
	}

    @Override
    public Rights getRights() {
        return Rights.UNKNOWN;
    }

    public DeviceConnection getConnection() {
        return this.connection;
    }

    public boolean isDefaultSet() {
        return defaultSet;
    }

    public void setDefaultSet(boolean defaultSet) {
        this.defaultSet = defaultSet;
    }

	@Override
	public Identity getOwnerIdentity() {
		return this.getIdentity();
	}


	@Override
	public StorageFolder ensureChildFolder(ItemName key) {
		return null;
	}

	@Override
	public StorageFile createFile(FileEntry entry, ItemName name,
			ActionOptions options, boolean allowExisting) {
		return null;
	}

	@Override
	public void copyItems(FolderTarget destination, TransferMode mode, ActionOptions options,
			StorageItem[] items) {
	}

	@Override
	public void transfer(TransferSource destination, TransferMode mode, ActionOptions options, ItemName[] names,
			StorageItem[] items) {
	}


	@Override
	public void setRevision(int revision) {
	}


	@Override
	public StorageFolder childFolder(ItemName key) {
		return null;
	}

	@Override
	public boolean contains(ItemName key) {
		return false;
	}
	
	public String getProductName() {
		GeneralInfo infos = this.getInfos();
		if(infos == null) {
			return null;
		}
		return infos.getProduct();
	}
	
	public String getTitle() {
		String product = getProductName();
		// Without loaded infos the title falls back to the display name.
		if(product == null) {
			return this.getLabel();
		}
		return product;
	}
	
	@Override
	public String getProductId() {
		GeneralInfo infos = this.getInfos();
		// Device-reported product id takes precedence; the config value is used when no infos are
		// loaded or they lack an id.
		if(infos != null && infos.getProduct_id() != null) {
			return infos.getProduct_id();
		}
		return config.getProductId();
	}

	/**
	 * Schedules a reset of the connection to the device, guarded by the resetting flag.
	 */
	public void scheduleConnectionReset() {
		// Passes the shared resetting flag, so the scheduled reset uses the same guard as
		// reconnect and isConnected.
		Timing.schedule(resetting, 30000L, new ConnectionResetTask(this));
	}

	
	@Override
	public String getLabel2() {
		return null;
	}

	@Override
	public StorageItem[] listChildren(boolean recursive, final byte... filterType) {
        return getShareArray(recursive, filterType);
    }

}
