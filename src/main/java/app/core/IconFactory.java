/*
 * Maps application items, folder states, devices and UI actions to Icon objects, most of them
 * UrlIcon instances built from fixed image paths. Item icons pass through a chain: iconForSize,
 * iconForEntity and the strict, safe and view entry points first try an item's own image, then
 * fall back to iconForItem. iconForItem branches on item type, stored previews, access and rights,
 * and hands plain files to iconForFile and iconForExtension. Folder images also depend on whether
 * Bootstrap.folderSync reports the folder as backed up or synced, and that is asked only for
 * folders owned by a group, a team or the current account. Every method is static and keeps no
 * state, so each call builds a new icon.
 */
package app.core;

import java.io.File;

public class IconFactory {

    // +++ icons based on content type +++

    public static Icon iconForSizeFlag(BaseItem item, boolean large) {
        // Maps the flag onto the two sizes iconForSize tells apart: true gives 32 and so the
        // largest image variant, false gives 16.
        return IconFactory.iconForSize(item, large ? 32 : 16);
    }

    /**
     * Returns the item's own image in the given size if it has one, else its default icon.
     * A color placeholder is returned when the image cannot be loaded.
     */

    public static Icon iconForSize(BaseItem item, int size) {
        // Sizes choose the requested image variant by threshold: 40 or 32 request variant 53, 20
        // or 16 request 52, and 10 requests 51, while the size itself is passed on to ResourceIcon
        // unchanged. An item without its own image skips straight to the default icon below, which
        // is large when size is 32 or more.
        try {
            if (item.hasImage()) {
                if (size >= 32) {
                    return new ResourceIcon(item.getImage((byte) 53), size);
                } else if (size >= 16) {
                    return new ResourceIcon(item.getImage((byte) 52), size);
                } else {
                    return new ResourceIcon(item.getImage((byte) 51), size);
                }
            }
        } catch (ItemException e) {
            // A missing or forbidden image is treated like no image at all and yields the type
            // icon; any other ItemException yields a ColorIcon placeholder of the requested size.
            if (e.isMissing() || e.isAccessDenied()) {
                return iconForItem(item, size >= 32);
            } else {
                return new ColorIcon(size);
            }
        }
        return iconForItem(item, size >= 32);
    }

    public static Icon countryFlag(String country) {
        // The code is lowercased before the path is built, so "DE" and "de" both resolve to
        // country_flags/de.png.
        final String url = "country_flags/" + country.toLowerCase() + ".png";
        return new UrlIcon(url);
    }

    public static Icon userInfoIcon(int gender) {
        // Gender 0 gives no icon at all, 1 gives the male image, and every other value, negative
        // ones included, gives the female image.
        switch (gender) {
        case 0:
            return null;
        case 1:
            return new UrlIcon("user_infos/male.png");
        default:
            return new UrlIcon("user_infos/female.png");
        }
    }

    public static Icon folderIcon(FileItem item) {
        // This value is also kept when the rights value matches no case below, as with
        // TRAVERSAL_RIGHT, INHERITED_RIGHT or EXPLICIT_RIGHT, because none of the three switches
        // lists them and none has a default.
        String url = "folder/unknown_small.png"; // fallback if exception
        try {
            // keeps the catch legal; the calls below declare no ItemException
            if (false) {
                throw (ItemException) null;
            }
            // Backup status is checked before sync status, so a folder reported as both gets the
            // backup image set. Folders not owned by a group, a team or the current account never
            // query folderSync and always get the plain set.
            boolean managed = isManagedFolder(item);
            if (managed && Bootstrap.folderSync().isBackup(item)) {
                // The three switches map rights the same way and differ only in the letter before
                // _32: B in the backup set, S in the synced set and none in the plain set. Both
                // password-protected sharing values reuse the image of their unprotected
                // counterpart.
                switch (item.getRights()) {
                case PRIVATE:
                    url = "folder/FPB_32.png";
                    break;
                case SHARED:
                case SHARED_BY_PASSWORD:
                    url = "folder/FFB_32.png";
                    break;
                case PUBLIC:
                    url = "folder/FUB_32.png";
                    break;
                case SHARED_WITH_PUBLIC_SUBS:
                case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
                    url = "folder/FFUB_32.png";
                    break;
                case PUBLIC_SUBS:
                    url = "folder/FPUB_32.png";
                    break;
                case SHARED_SUBS:
                    url = "folder/FPFB_32.png";
                    break;
                case SHARED_AND_PUBLIC_SUBS:
                    url = "folder/FPFUB_32.png";
                    break;
                }
            } else if (managed && Bootstrap.folderSync().isSynced(item)) {
                switch (item.getRights()) {
                case PRIVATE:
                    url = "folder/FPS_32.png";
                    break;
                case SHARED:
                case SHARED_BY_PASSWORD:
                    url = "folder/FFS_32.png";
                    break;
                case PUBLIC:
                    url = "folder/FUS_32.png";
                    break;
                case SHARED_WITH_PUBLIC_SUBS:
                case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
                    url = "folder/FFUS_32.png";
                    break;
                case PUBLIC_SUBS:
                    url = "folder/FPUS_32.png";
                    break;
                case SHARED_SUBS:
                    url = "folder/FPFS_32.png";
                    break;
                case SHARED_AND_PUBLIC_SUBS:
                    url = "folder/FPFUS_32.png";
                    break;
                }
            } else {
                switch (item.getRights()) {
                case PRIVATE:
                    url = "folder/FP_32.png";
                    break;
                case SHARED:
                case SHARED_BY_PASSWORD:
                    url = "folder/FF_32.png";
                    break;
                case PUBLIC:
                    url = "folder/FU_32.png";
                    break;
                case SHARED_WITH_PUBLIC_SUBS:
                case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
                    url = "folder/FFU_32.png";
                    break;
                case PUBLIC_SUBS:
                    url = "folder/FPU_32.png";
                    break;
                case SHARED_SUBS:
                    url = "folder/FPF_32.png";
                    break;
                case SHARED_AND_PUBLIC_SUBS:
                    url = "folder/FPFU_32.png";
                    break;
                }
            }
        } catch (ItemException e) {
            // fall through
        }
        return new UrlIcon(url);
    }

    /**
     * Returns the icon shown for an item as an entity.
     *
     * @param item for which to return the icon
     * @return in minimal mode only a folder's own image (or null), else the default icon.
     */
    public static Icon iconForEntity(BaseItem item) {
        // In minimal mode a folder shows only its own image and never a generated one, so callers
        // must accept null both for folders without an image and when reading the image fails.
        if (Build.minimalIcons) {
            try {
                if (item instanceof FileItem) {
                    // folders => only their own image
                    if (item.hasImage()) {
                        // Requests the same variant 53 as the largest iconForSize case, but passes
                        // no size to ResourceIcon.
                        return new ResourceIcon(item.getImage((byte) 53));
                    } else {
                            return null;
                    }
                } else {
                    // all other item types => default icon
                    return IconFactory.iconForItem(item, true);
                }
            } catch (ItemException e) {
                return null;
            }
        } else {
            // Outside minimal mode folders go through folderIcon, so they always get an image
            // chosen from rights and sync state and never their own picture.
            if (item instanceof FileItem) {
                // folders => default image
                return folderIcon((FileItem) item);
            } else {
                // all other item types => default icon
                return IconFactory.iconForItem(item, true);
            }
        }
    }

    // +++ subtype icons +++

    public static Icon publicFolderOverlay(BaseItem item) {
        try {
            // All four conditions must hold: a FileItem that is not a recycle bin, whose owner is
            // a User, and which the current account can access. Otherwise, and for a
            // folder that is neither public nor shared, no overlay is returned.
            if ((item instanceof FileItem) &&
                (!(item instanceof RecycleBinFolder)) &&
                ((item.getOwner() instanceof User)) &&
                Account.current().hasAccess(item)) {

                FileItem fi = (FileItem) item;

                // Public takes precedence over shared-with-others, which takes precedence over
                // plain sharing, so a folder that passes several checks gets only the first
                // matching overlay.
                if (fi.isPublic()) {
                    return new UrlIcon("folder/UO.png");
                } else if (fi.isSharedWithOthers()) {
                    return new UrlIcon("folder/SWO.png");
                } else if (fi.isShared()) {
                    return new UrlIcon("folder/SFO.png");
                }
            }
            return null;
        } catch (ItemException e) {
            // An ItemException from the owner, access or sharing checks means no overlay rather
            // than a failure.
            return null;
        }
    }
    
    public static Icon syncOverlay(BaseItem item) {
        try {
        // keeps the catch legal; the calls below declare no ItemException
        if (false) {
            throw (ItemException) null;
        }
        // Only folders owned by a group, a team or the current account are asked about sync.
        // Backup is tested first, so an item that is both shows the backup overlay, and an item
        // that is neither gets null.
        if ((item instanceof FileItem) && isManagedFolder(item)) {

            if (Bootstrap.folderSync().isBackup(item)) {
                return new UrlIcon("folder/Backup_overlay.png");
            } else if (Bootstrap.folderSync().isSynced(item)) {
                return new UrlIcon("folder/Sync_overlay.png");
            }
        }
        return null;
        } catch (ItemException e) {
            return null;
        }
    }

    public static boolean isCacheAvailable() {
        try {
            // A locked cache, signalled by ItemLockedException, counts as unavailable instead of
            // propagating.
            return Kernel.getInstance().cache().isAvailable();
        } catch (ItemLockedException e) {
            return false;
        }
    }

    public static Icon iconForNode(StorageItem node, boolean large) {
        // A link shows the icon of the item it points to, resolved through iconForItem with the
        // same size flag.
        if (node instanceof ItemLink) {
            return iconForItem(((ItemLink) node).getItem(), large);
        } else if (node instanceof StorageFolder) {
            Rights sh;
            try {
                // If the rights cannot be read the folder is drawn as private. Only PUBLIC yields
                // the FU image; every other rights value, shared ones included, yields FP.
                sh = node.getRights();
            } catch (ItemException e) {
                sh = Rights.PRIVATE;
            }
            if (large) {
                switch (sh) {
                case PUBLIC:
                    return new UrlIcon("folder/FU.png");
                default:
                    return new UrlIcon("folder/FP.png");
                }
            } else {
                switch (sh) {
                case PUBLIC:
                    return new UrlIcon("folder/FU_small.png");
                default:
                    return new UrlIcon("folder/FP_small.png");
                }
            }
        } else {
            try {
                // keeps the catch legal; the call below declares no ItemException
                if (false) {
                    throw (ItemException) null;
                }
                // Any other node is drawn from the extension of its key.
                return iconForExtension(node.getKey(), large);
            } catch (ItemException e) {
            }
        }
        // Reached only when the lookup above throws; the extension icon then gets no name and
        // shows an empty extension.
        return iconForExtension(null, large);
    }

    public static Icon iconForItem(BaseItem item, boolean large) {
        // The type checks run in this order, so a user, group, team or company never reaches the
        // preview or folder logic, and a stored preview wins over the recycle bin and folder
        // branches.
        if ((item instanceof User)) {
            return large ? new UrlIcon("NEWSTYLE/user_86.png") : new UrlIcon("NEWSTYLE/user_16.png");
        } else if ((item instanceof Group) || (item instanceof Team)) {
            return large ? new UrlIcon("NEWSTYLE/group_86.png") : new UrlIcon("NEWSTYLE/group_16.png");
        } else if ((item instanceof Company)) {
            return large ? new UrlIcon("NEWSTYLE/business_86.png") : new UrlIcon("NEWSTYLE/business_16.png");
        } else if (hasStoredPreview(item)) {
            return iconForFile(item, large);
        } else if (item instanceof RecycleBinFolder) {
            try {
                if (((RecycleBinFolder) item).hasChildren()) {
                    return new UrlIcon(large ? "trash/trash_open.png" : "trash/trash_open_small.png");
                } else {
                    return new UrlIcon(large ? "trash/trash_closed.png" : "trash/trash_closed_small.png");
                }
            } catch (ItemException e) {
            }
            return new UrlIcon(large ? "trash/trash_closed.png" : "trash/trash_closed_small.png");
        } else if (item instanceof FileItem) {
            try {
                // Large icons for accessible folders ignore backup and sync state, and only small
                // icons tell them apart. In every switch here a rights value that is not listed
                // reaches the default case and throws UnsupportedOpException.
                if (Account.current().hasAccess(item)) {
                    if (large) {
                        switch (item.getRights()) {
                        case PRIVATE:
                            return new UrlIcon("folder/FP.png");
                        case SHARED:
                        case SHARED_BY_PASSWORD:
                            return new UrlIcon("folder/FF.png");
                        case PUBLIC:
                            return new UrlIcon("folder/FU.png");
                        case SHARED_WITH_PUBLIC_SUBS:
                        case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
                            return new UrlIcon("folder/FFU.png");
                        case PUBLIC_SUBS:
                            return new UrlIcon("folder/FPU.png");
                        case SHARED_SUBS:
                            return new UrlIcon("folder/FPF.png");
                        case SHARED_AND_PUBLIC_SUBS:
                            return new UrlIcon("folder/FPFU.png");
                        // TRAVERSAL_RIGHT gets the unknown-folder image, while INHERITED_RIGHT and
                        // EXPLICIT_RIGHT reuse the shared-folder image.
                        case TRAVERSAL_RIGHT:
                            return new UrlIcon("folder/unknown.png");
                        case INHERITED_RIGHT:
                        case EXPLICIT_RIGHT:
                            return new UrlIcon("folder/FF.png");
                        default:
                            throw new UnsupportedOpException();
                        }
                    } else {
                        // Uses the same precedence as folderIcon: backup before sync, and only for
                        // folders owned by a group, a team or the current account, with each image
                        // set using the _small suffix.
                        boolean managed = isManagedFolder(item);
                        if (managed && Bootstrap.folderSync().isBackup(item)) {
                            switch (item.getRights()) {
                            case PRIVATE:
                                return new UrlIcon("folder/FPB_small.png");
                            case SHARED:
                            case SHARED_BY_PASSWORD:
                                return new UrlIcon("folder/FFB_small.png");
                            case PUBLIC:
                                return new UrlIcon("folder/FUB_small.png");
                            case SHARED_WITH_PUBLIC_SUBS:
                            case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
                                return new UrlIcon("folder/FFUB_small.png");
                            case PUBLIC_SUBS:
                                return new UrlIcon("folder/FPUB_small.png");
                            case SHARED_SUBS:
                                return new UrlIcon("folder/FPFB_small.png");
                            case SHARED_AND_PUBLIC_SUBS:
                                return new UrlIcon("folder/FPFUB_small.png");
                            case TRAVERSAL_RIGHT:
                                return new UrlIcon("folder/unknown_small.png");
                            case INHERITED_RIGHT:
                            case EXPLICIT_RIGHT:
                                return new UrlIcon("folder/FFB_small.png");
                            default:
                                throw new UnsupportedOpException();
                            }
                        } else if (managed && Bootstrap.folderSync().isSynced(item)) {
                            switch (item.getRights()) {
                            case PRIVATE:
                                return new UrlIcon("folder/FPS_small.png");
                            case SHARED:
                            case SHARED_BY_PASSWORD:
                                return new UrlIcon("folder/FFS_small.png");
                            case PUBLIC:
                                return new UrlIcon("folder/FUS_small.png");
                            case SHARED_WITH_PUBLIC_SUBS:
                            case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
                                return new UrlIcon("folder/FFUS_small.png");
                            case PUBLIC_SUBS:
                                return new UrlIcon("folder/FPUS_small.png");
                            case SHARED_SUBS:
                                return new UrlIcon("folder/FPFS_small.png");
                            case SHARED_AND_PUBLIC_SUBS:
                                return new UrlIcon("folder/FPFUS_small.png");
                            case TRAVERSAL_RIGHT:
                                return new UrlIcon("folder/unknown_small.png");
                            case INHERITED_RIGHT:
                            case EXPLICIT_RIGHT:
                                return new UrlIcon("folder/FFS_small.png");
                            default:
                                throw new UnsupportedOpException();
                            }
                        } else {
                            switch (item.getRights()) {
                            case PRIVATE:
                                return new UrlIcon("folder/FP_small.png");
                            case SHARED:
                            case SHARED_BY_PASSWORD:
                                return new UrlIcon("folder/FF_small.png");
                            case PUBLIC:
                                return new UrlIcon("folder/FU_small.png");
                            case SHARED_WITH_PUBLIC_SUBS:
                            case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
                                return new UrlIcon("folder/FFU_small.png");
                            case PUBLIC_SUBS:
                                return new UrlIcon("folder/FPU_small.png");
                            case SHARED_SUBS:
                                return new UrlIcon("folder/FPF_small.png");
                            case SHARED_AND_PUBLIC_SUBS:
                                return new UrlIcon("folder/FPFU_small.png");
                            case TRAVERSAL_RIGHT:
                                return new UrlIcon("folder/unknown_small.png");
                            case INHERITED_RIGHT:
                            case EXPLICIT_RIGHT:
                                return new UrlIcon("folder/FF_small.png");
                            default:
                                throw new UnsupportedOpException();
                            }
                        }
                    }
                } else {
                    // Without access only the rights that describe subfolders are told apart,
                    // giving an unknown image marked F, U or FU. Every other value, PRIVATE
                    // included, gets the plain unknown image.
                    if (large) {
                        switch (item.getRights()) {
                        case SHARED_SUBS:
                            return new UrlIcon("folder/unknown_F.png");
                        case PUBLIC_SUBS:
                            return new UrlIcon("folder/unknown_U.png");
                        case SHARED_AND_PUBLIC_SUBS:
                            return new UrlIcon("folder/unknown_FU.png");
                        default:
                            return new UrlIcon("folder/unknown.png");
                        }
                    } else {
                        switch (item.getRights()) {
                        case SHARED_SUBS:
                            return new UrlIcon("folder/unknown_F_small.png");
                        case PUBLIC_SUBS:
                            return new UrlIcon("folder/unknown_U_small.png");
                        case SHARED_AND_PUBLIC_SUBS:
                            return new UrlIcon("folder/unknown_FU_small.png");
                        default:
                            return new UrlIcon("folder/unknown_small.png");
                        }
                    }
                }
            } catch (ItemException e) {
                // Any failure while checking access or rights falls back to the unknown-folder
                // image of the requested size.
                return large ? new UrlIcon("folder/unknown.png") : new UrlIcon("folder/unknown_small.png");
            }
        } else {
            // Anything not matched above, plain files included, is drawn from the extension of its
            // path.
            return iconForFile(item, large);
        }
    }

    /**
     * Whether the item belongs to a group, a team or the current account.
     */
    private static boolean isManagedFolder(BaseItem item) {
        Owner2 owner = item.getOwner();
        // Equality with Account.current() limits the account case to folders of the current
        // account, in addition to any folder owned by a Group or Team.
        if ((owner instanceof Group) || (owner instanceof Team) || owner.equals(Account.current())) {
            return true;
        }
        return false;
    }

    public static boolean hasStoredPreview(BaseItem item) {
        try {
            // Only form factor 1 looks up previews. Any other value gives false, as do unready
            // settings, a non-FolderItem item or a missing thumbnail.
            if (AppContext.getService(PlatformSettings.class).getFormFactor() == 1) {
                Settings settings = AppContext.getSettings();
                if (settings.isReady() && (item instanceof FolderItem) && item.getPath().hasThumbnail()) {
                    // The cache is queried with the absolute path of a temp file named from the
                    // prefix FSI and the item's path name. That file serves only to derive the key
                    // and is deleted in the finally block whether or not the lookup succeeds.
                    File f = Storage.getInstance().getTempDir().createFile("FSI", item.getPath().getName());
                    try {
                        Cache cache = AppContext.getService(Cache.class);
                        return cache.containsImage(f.getAbsolutePath());
                    } finally {
                        f.delete();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during the lookup, checked or unchecked, is reported as no stored
            // preview.
            return false;
        }
        return false;
    }

    private static Icon iconForFile(BaseItem item, boolean large) {
        try {
            // keeps the catch legal; the call below declares no ItemException
            if (false) {
                throw (ItemException) null;
            }
            // Passes the item's path so the icon reflects its extension.
            return iconForExtension(item.getPath(), large);
        } catch (ItemException e) {
            // fall through
        }
        // Reached only after the catch runs; the icon then shows an empty extension.
        return iconForExtension(null, large);
    }

    private static Icon iconForExtension(ItemName cur, boolean large) {
        if (cur != null) {
            // Large icons are ExtensionLabelIcon and small ones ExtensionIcon. A null name is
            // handled as the empty extension, so both kinds still receive a value.
            return large ? new ExtensionLabelIcon(cur.getExtension()) : new ExtensionIcon(cur.getExtension());
        } else {
            return large ? new ExtensionLabelIcon("") : new ExtensionIcon("");
        }
    }

    public static Icon iconForView(ItemRef view) {
        // Declared outside the try so the catch can see it. If asItem itself throws, item is still
        // null, the FileItem test fails and the xxx label icon is returned; if only the icon
        // lookup throws, a folder gets the unknown-folder image.
        BaseItem item = null;
        try {
            item = view.asItem();
            return iconForItemStrict(item);
        } catch (ItemException e) {
            if (item instanceof FileItem) {
                return new UrlIcon("folder/unknown.png");
            } else {
                return new ExtensionLabelIcon("xxx");
            }
        }
    }

    public static Icon iconForSafe(BaseItem item) {
        try {
            // Uses the same fallback as iconForView, except that non-folders get an empty label
            // instead of xxx.
            return iconForItemStrict(item);
        } catch (ItemException e) {
            if (item instanceof FileItem) {
                return new UrlIcon("folder/unknown.png");
            } else {
                return new ExtensionLabelIcon("");
            }
        }
    }

    private static Icon iconForItemStrict(BaseItem item) throws ItemException {
        // hasImage may throw, and that exception is not caught here; it reaches iconForSafe or
        // iconForView, which supply their own fallbacks.
        if (item.hasImage()) {
            // an item with its own image
            try {
                // Always requests variant 53, the one iconForSize uses for sizes of 32 and more,
                // and always falls back to a large type icon.
                return new ResourceIcon(item.getImage((byte) 53));
            } catch (ItemException e) {
                if (e.isMissing() || e.isAccessDenied()) {
                    return iconForItem(item, true);
                } else {
                    // Other failures yield a placeholder sized 84 + 12, which is 96.
                    return new ColorIcon(84 + 12);
                }
            }
        } else {
            return iconForItem(item, true);
        }
    }

    // +++ UI elements +++

    public static Icon starFilledIcon() {
        return new UrlIcon("NEWSTYLE/star_filled_16.png");
    }

    public static Icon starIcon(boolean value) {
        // Form factor 0 uses the 28x16 star images; every other form factor uses the 16 images,
        // the same ones starIconPlain returns.
        int ft = AppContext.getService(PlatformSettings.class).getFormFactor();
        switch (ft) {
        case 0:
            return value ? new UrlIcon("NEWSTYLE/star_filled_28x16.png") : new UrlIcon("NEWSTYLE/star_empty_28x16.png");
        default:
            return value ? new UrlIcon("NEWSTYLE/star_filled_16.png") : new UrlIcon("NEWSTYLE/star_empty_16.png");
        }
    }

    public static Icon starIconPlain(boolean filled) {
        return filled ? new UrlIcon("NEWSTYLE/star_filled_16.png") : new UrlIcon("NEWSTYLE/star_empty_16.png");
    }

    public static Icon deviceIcon(String family, int size, boolean large) {
        // Only widths 16, 32 and 72 are supported, and any other width throws
        // IllegalArgumentException. Three families get dedicated images at every width, and all
        // other families get generic device images.
        switch (size) {
        case 16:
            if ("2bignetwork2r".equals(family)) {
                return new UrlIcon("devices/2big_16.png");
            } else if ("5bigpronas".equals(family)) {
                return new UrlIcon("devices/5big_16.png");
            } else if ("familibox".equals(family)) {
                return new UrlIcon("devices/familibox_16.png");
            } else if ("maxibox".equals(family)) {
                return new UrlIcon("NEWSTYLE/device_16.png");
            } else if (large) {
                return new UrlIcon("NEWSTYLE/device_16.png");
            } else {
                return new UrlIcon("NEWSTYLE/device_16.png");
            }
        case 32:
            if ("2bignetwork2r".equals(family)) {
                return new UrlIcon("devices/2big_32.png");
            } else if ("5bigpronas".equals(family)) {
                return new UrlIcon("devices/5big_32.png");
            } else if ("familibox".equals(family)) {
                return new UrlIcon("devices/familibox_32.png");
            } else if (large) {
                return new UrlIcon("NEWSTYLE/device_32.png");
            } else {
                return new UrlIcon("NEWSTYLE/device_light_32.png");
            }
        case 72:
            if ("2bignetwork2r".equals(family)) {
                return new UrlIcon("devices/2big_96x72.png");
            } else if ("5bigpronas".equals(family)) {
                return new UrlIcon("devices/5big_96x72.png");
            } else if ("familibox".equals(family)) {
                return new UrlIcon("devices/familibox_96x72.png");
            } else if ("maxibox".equals(family)) {
                return new UrlIcon("NEWSTYLE/device_85.png");
            } else if (large) {
                return new UrlIcon("NEWSTYLE/device_85.png");
            } else {
                return new UrlIcon("NEWSTYLE/device_light_85.png");
            }
        default:
            throw new IllegalArgumentException("device images with width " + size + " not available");
        }
    }

    public static Icon informationIcon() {
        return new UrlIcon("dialog/information.png");
    }

    public static Icon cogIcon() {
        return new UrlIcon("NEWSTYLE/cog_16.png");
    }

    public static Icon cogWhiteIcon() {
        return new UrlIcon("NEWSTYLE/cog_white_16.png");
    }

    public static Icon userIcon() {
        return new UrlIcon("NEWSTYLE/user_16.png");
    }

    public static Icon userWhiteIcon() {
        return new UrlIcon("NEWSTYLE/user_white_16.png");
    }

    public static Icon plusIcon() {
        return new UrlIcon("NEWSTYLE/plus_16.png");
    }

    public static Icon crossIcon() {
        return new UrlIcon("NEWSTYLE/cross_16.png");
    }

    public static Icon pencilIcon() {
        return new UrlIcon("NEWSTYLE/pencil_16.png");
    }

    public static Icon personFolderIcon() {
        return new UrlIcon("folder/FP.png");
    }

    public static Icon sharedFolderIcon() {
        return new UrlIcon("folder/FU.png");
    }

    public static Icon groupRoofIcon() {
        return new UrlIcon("roof/group.png");
    }

    public static Icon crownIcon() {
        return new UrlIcon("NEWSTYLE/crown_16.png");
    }

    public static Icon commentIcon(boolean isNew) {
        if (isNew) {
            return new UrlIcon("misc/Fz_Comment_new.png");
        } else {
            return new UrlIcon("misc/Fz_Comment.png");
        }
    }

    public static Icon sourceIcon(Section source) {
        // The switch has no default, so any Section value not listed leaves it and ends in a
        // thrown RuntimeWrapper.
        switch (source) {
        case MY_FILES:
            return new UrlIcon("NEWSTYLE/cloud_16.png");
        case MY_COMPANIES:
            return new UrlIcon("NEWSTYLE/business_16.png");
        case MY_CONTACTS:
            return new UrlIcon("NEWSTYLE/user_16.png");
        case MY_GROUPS:
            return new UrlIcon("NEWSTYLE/group_16.png");
        case MY_NEWS:
            return new UrlIcon("NEWSTYLE/ribbon_16.png");
        case MY_ROOF_DEVICES:
            return new UrlIcon("NEWSTYLE/device_16.png");
        }
        throw new RuntimeWrapper();
    }
    
    public static Icon typeIcon(Element element) {
        // For these element classes the icon path comes from IconTable.iconPaths indexed by
        // getType(), so getType() must stay within that array's bounds. Any other element supplies
        // its own icon source through TypeIcon.
        if (element instanceof TextElement || 
            element instanceof ImageElement || 
            element instanceof HeadingElement ||
            element instanceof LinkElement ||
            element instanceof ListElement ||
            element instanceof TableElement ||
            element instanceof QuoteElement ||
            element instanceof CodeElement ||
            element instanceof RuleElement ||
            element instanceof BreakElement ||
            element instanceof LabelElement ||
            element instanceof ButtonElement ||
            element instanceof FieldElement) {
            return new UrlIcon(IconTable.iconPaths[element.getType()]);
        } else {
            return new TypeIcon(element.getIconSource());
        }
    }

}
