/*
 * Turns a resource string into something that can be opened. The string is parsed as a URI, and
 * its path and a LocationInfo are kept. resolve() splits the path and looks only at the first
 * token: a few fixed names map to contacts, groups, new-item or devices pages, and anything else
 * is looked up as a storage path. The lookup result is then walked up to the nearest folder-like
 * item. Static helpers classify URLs as internal or homepage, and build encoded link URLs with a
 * format suffix.
 */
package app.core;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.StringTokenizer;

public class ResourceLocator {
	
	
	private final String path;
	
	private final LocationInfo location;
	
	private BaseItem target;
	
	/**
	 * A null resource throws ResourceException, and so does a URI syntax error. A URI without a
	 * path leaves path empty, and an empty path resolves to the root item.
	 */
	public ResourceLocator(String resource) throws ResourceException {
		super();
		
		try {
			if (resource == null) {
				throw new ResourceException(resource );
			}
			
			URI uri = UrlUtils.parseUri(resource);
			
			path = uri.getPath() != null ? uri.getPath() : "";
			this.location = new LocationInfo(uri);
			
		} catch (final URISyntaxException e) {
			throw new ResourceException(e);
		}
	}
	
	/**
	 * A child locator reuses the parent's path and only combines the two locations.
	 */
	public ResourceLocator(ResourceLocator parent, LocationInfo childLocation) {
		this.path = parent.getPath();
		this.location = new LocationInfo(parent.getLocation(), childLocation);
	}

	public String getPath() {
		return path;
	}
	
	private static String trim(String url) {
		if (url.toLowerCase().startsWith("https://")) {
			url = url.substring("https://".length());
		}
		if (url.toLowerCase().startsWith("http://")) {
			url = url.substring("http://".length());
		}
		if (url.toLowerCase().startsWith("www.")) {
			url = url.substring("www.".length());
		}
		return url;
	}
	
	public static String concatEncoded(String url, String part, byte format) {
		// A null part returns url unchanged, without encoding and without a suffix.
		if (part != null) {
			return url + LocationInfo.encode(part) + LocationInfo.formatSuffix(format, false);
		} else {
			return url;
		}
	}
	
	public static String buildLinkUrl(FolderItem folder, String filename, byte format)
			 throws ItemException {
		return folder.getBaseUrl() + LocationInfo.encode(filename) + LocationInfo.formatSuffix(format, false);
	}
	
	public static boolean isInternalUrl(String url) {
		try {
			URI uri = new URI(url);
			
			// A string with no scheme counts as internal, and so does one that cannot be parsed.
			// The scheme comparison uses equals, so it is case-sensitive, while host names are
			// compared ignoring case.
			if (uri.getScheme() != null) {
				if (!uri.getScheme().equals("http") && !uri.getScheme().equals("https")) {
					return false;
				} else {
					// web links count as internal only on the service's own host,
					// with or without www
					if (uri.getHost() == null) {
						return true;
					}
					if (uri.getHost().equalsIgnoreCase("www.cloudbox.example") || uri.getHost().equalsIgnoreCase("cloudbox.example")) {
						return true;
					} else {
						return false;
					}
				}
			}
			return true;
		} catch (URISyntaxException uriex) {
			return true;
		}
	}
	
	public static boolean isHomepageUrl(String url) {
		// The input is lowercased before trimming, so the prefix checks below only need lowercase
		// host names. A bare host leaves an empty remainder, which isSectionPath rejects, so it is
		// a homepage.
		url = trim(url.toLowerCase().trim());
		if (url.startsWith("cloudbox.example")) {
			return !isSectionPath(url.substring("cloudbox.example".length()));
		} else if (url.startsWith("cbx.example")) {
			return !isSectionPath(url.substring("cbx.example".length()));
		} else {
			return false;
		}
	}
	
	public ExplorerItem resolve() throws NotFoundException, ResourceException, ItemException, ItemLockedException {
		
		// StringTokenizer skips empty tokens, so both "/Contacts" and "Contacts?x=1" yield
		// "Contacts" first.
		final StringTokenizer st = new StringTokenizer(path, "/\\?&=");
		try {
			return resolveTokens(st);
		} catch (InvalidNameException e) {
			throw (ResourceException) new ResourceException("Invalid path " + path + ", " + location).initCause(e);
		}
		
	}
	
	private ExplorerItem resolveTokens(StringTokenizer st) throws NotFoundException, ItemException, ItemLockedException {
		
		if (st.hasMoreTokens()) {
			ContactsRoot account = Account.getRoot();
			final String firstToken = st.nextToken();
			if (firstToken.equalsIgnoreCase("Contacts")) {
				return resolveContacts(account);
			} else if (firstToken.equalsIgnoreCase("Groups")) {
				return resolveGroups(account);
			}else if (firstToken.equalsIgnoreCase("new")) {
				return new NewItemPage();
			}
			else if (firstToken.equalsIgnoreCase("devices")) {
				DevicesItem view = DevicesItem.getInstance();
				// The devices view is a shared instance, so its selection is cleared before
				// returning it.
				view.setSelection(null);
				return view;
			} else {
				// Any other first token makes resolveObject look up the whole path, not just the
				// tokens.
				return resolveObject();
			}
		} else {
			return createRoot();
		}
	}
	
	public static ExplorerItem createRoot() {
		return new RootItem();
	}
	
	private ExplorerItem resolveGroups(ContactsRoot account) {
		return new GroupsItem(account);
	}
	
	private ExplorerItem resolveContacts(ContactsRoot account) {
		return new ContactsItem(account);
	}
	
	private ExplorerItem resolveObject() throws NotFoundException, ItemException {
		try {
			// Passes the location's version and asks for a non-current lookup whenever the
			// location is not current. If the raw path is rejected with ItemNameException, the
			// lookup is retried once with the URL-decoded path.
			return this.resolveTarget(Account.getStorage().lookup(new FilePath(path), this.location.getVersion(), !this.location.isCurrent(), true));
		} catch (ItemNameException ex) {
			// retry with the decoded path
			return this.resolveTarget(Account.getStorage().lookup(new FilePath(URLDecoder.decode(path)), this.location.getVersion(), !this.location.isCurrent(), true));
		}
	}
	
	/**
	 * Recurses through parent folders until it reaches a contacts root, an Owner2 or a FolderItem.
	 * Each non-matching level overwrites target, so target ends as the item just below the
	 * resolved one. It stays unchanged when the first item already matches.
	 */
	public ExplorerItem resolveTarget(BaseItem target) {
		if (target instanceof ContactsRoot) {
			return createRoot();
		} else if (target instanceof Owner2) {
			return OwnerItem.of((Owner2) target);
		} else if (target instanceof FolderItem) {
			final FolderItem folder = ((FolderItem) target);
			
			return new LibraryItem(folder);
		}
		else {
			this.target = target;
			return this.resolveTarget(target.getParentFolder());
		}
	}
	
	public BaseItem getTarget() {
		return target;
	}
	
	/**
	 * "/ab/x" counts as a section because its first four characters "/ab/" start and end with a
	 * slash. "/abc/" and "/a/x" do not count. "/" counts, so "cloudbox.example/" is not a
	 * homepage.
	 */
	private static boolean isSectionPath(String path) {
		// blog pages and short top level directories are sections of the homepage
		if (path.startsWith("/blog/")) {
			return true;
		} else {
			final String maybeDirectory = path.substring(0, Math.min(path.length(), 4));
			if (maybeDirectory.startsWith("/") && maybeDirectory.endsWith("/")) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Splits on newlines, carriage returns and tabs. One malformed entry makes the whole result
	 * null, and an empty string gives an empty array.
	 */
	public static URL[] parseUrls(String urls) {
		StringTokenizer st = new StringTokenizer(urls, "\n\r\t");
		URL[] urlArray = new URL[st.countTokens()];
		for (int i = 0; i < urlArray.length; i++) {
			try {
				urlArray[i] = new URL(st.nextToken());
			} catch (MalformedURLException ex) {
				return null;
			}
		}
		return urlArray;
	}

	public LocationInfo getLocation() {
		return location;
	}
	
	@Override
	public String toString() {
			return path + this.location.toString();
	}
}
