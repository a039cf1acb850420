/*
 * Holds window geometry, split-pane percentages, logging flags and other preferences in memory,
 * and persists them as a tagged binary record. load resolves the settings file, reads it if it
 * exists, and falls back to a fresh instance on any read or parse failure; save serializes into a
 * buffer and writes it to the same path. serialize writes each field as a header carrying an ID,
 * then the value, then a closing call. deserialize dispatches on the ID, so fields may arrive in
 * any order and absent ones keep their prior values. The file path is resolved lazily by
 * ensureDefaultFile, which getFile and isDefaultFileEnabled call first.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

import org.slf4j.LoggerFactory;

/**
 * This class holds application state management stuff, like:
 * window size, logging options, etc.
 */
public class ApplicationSettings extends Serializer {

	/** View or window specific state */
	private int width = Integer.MAX_VALUE;
	/**
	 * Like width, the height, x, y, minimum and maximum sizes start at Integer.MAX_VALUE and keep
	 * it until a setter or a stored field replaces them.
	 */
	private int height = Integer.MAX_VALUE;
	private int x = Integer.MAX_VALUE;
	private int y = Integer.MAX_VALUE;
	/**
	 * Preferred and restored sizes share the 420 by 280 default, which load keeps when the stored
	 * record lacks those fields.
	 */
	private int preferredWidth = 420;
	private int preferredHeight = 280;
	private int minWidth = Integer.MAX_VALUE;
	private int minHeight = Integer.MAX_VALUE;
	private int restoredWidth = 420;
	private int restoredHeight = 280;
	private int maxWidth = Integer.MAX_VALUE;
	private int maxHeight = Integer.MAX_VALUE;
	private boolean fullScreen = false;
	private boolean visible;
	/**
	 * Stored exactly as given, but getState reports only 0 or 1.
	 */
	private byte state;
	private boolean fitToScreen = false;

	private int quality = 5;

	/** Logging options */
	private int logLevel = 1;
	private boolean logEnabled = true;
	private boolean debugMode = false;

	private String url;
	
	private boolean showNotifications=true;
	private int retryCount = 0;
	private boolean defaultFileEnabled = true;
	/**
	 * Null until ensureDefaultFile fills it or deserialize reads FIELD_FILE_PATH; serialize omits
	 * it while it is null.
	 */
	private String filePath;
	private boolean autoStart;

	
	private boolean selected;
	/**
	 * Optional raw payload, written only when non-null, with its length placed before the bytes.
	 */
	private byte[] data;

	/**
	 * Returned and replaced by reference, not copied; if it is set to null, serialize omits it and
	 * a later load restores {25, 75}.
	 */
	private int[] splitPercentages = new int[] { 25, 75 };

	private int idleTimeout = Integer.MAX_VALUE;

	/**
	 * Same handling as splitPercentages; a null array is omitted, so a later load restores {50,
	 * 50}.
	 */
	private int[] rightSplitPercentages = new int[] {50, 50};
	
	public boolean isFullScreen() {
		return fullScreen;
	}
	
	public void setFullScreen(boolean fullScreen){
		this.fullScreen = fullScreen;
	}
				
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	/**
	 * Any state other than 1 reads as 0: after setState((byte) 2) this returns 0, while serialize
	 * still writes the raw 2.
	 */
	public byte getState(){
		return state == 1 ? (byte) 1 : (byte) 0;
	}

	public void setState(byte state){
		this.state = state;
	}
	
	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
	
	/**
	 * Returns the stored array itself, so a caller that changes its elements changes what the next
	 * save writes.
	 */
	public int[] getSplitPercentages() {
		return splitPercentages;
	}

	public void setSplitPercentages(int[] percentages) {
		splitPercentages = percentages;
	}
	
	public int[] getRightSplitPercentages() {
		return rightSplitPercentages;
	}

	public void setRightSplitPercentages(int[] rightSplitPercentages) {
		this.rightSplitPercentages = rightSplitPercentages;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public void setFitToScreen(boolean fitToScreen) {
		this.fitToScreen = fitToScreen;
	}

	public boolean isFitToScreen() {
		return fitToScreen;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setMinSize(int width, int height) {
		this.minWidth = width;
		this.minHeight = height;
	}

	public void setPreferredSize(int width, int height) {
		this.preferredWidth = width;
		this.preferredHeight = height;
	}

	public void setMaxSize(int width, int height) {
		this.maxWidth = width;
		this.maxHeight = height;
	}

	public void setRestoredSize(int width, int height) {
		this.restoredWidth = width;
		this.restoredHeight = height;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}
	
	public int getY() { return y; }

	public int getX() { return x; }
	
	public int getPreferredHeight() {
		return preferredHeight;
	}

	public int getPreferredWidth() {
		return preferredWidth;
	}

	public int getMinWidth() { return minWidth; }

	public int getMinHeight() { return minHeight; }

	public int getRestoredHeight() {
		return restoredHeight;
	}

	public int getRestoredWidth() {
		return restoredWidth;
	}
	
	public int getMaxWidth() {
		return maxWidth;
	}

	public int getMaxHeight() {
		return maxHeight;
	}
	
	public void setIdleTimeout(int idleTimeout) { this.idleTimeout = idleTimeout; }
	
	public int getIdleTimeout() { return idleTimeout; }

	/**
	 * Resolving the default path forces this flag to true, so setDefaultFileEnabled(false)
	 * followed by this call, with no path set yet, returns true.
	 */
	public boolean isDefaultFileEnabled() {
		ensureDefaultFile();
		return defaultFileEnabled;
	}

	public void setDefaultFileEnabled(boolean enabled) {
		this.defaultFileEnabled = enabled;
	}
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	/**
	 * Builds a new File from the path on every call, resolving the default path first if none is
	 * set; save writes to this path.
	 */
	public File getFile(){
		ensureDefaultFile();
		return new File(filePath);
	}

	/**
	 * Acts only while filePath is null: it takes the absolute path of the default file from
	 * Storage and sets defaultFileEnabled to true. Once a path is set by the setter, by load or by
	 * deserialize, calls do nothing.
	 */
	private void ensureDefaultFile() {
		if (filePath == null) {
			File defaultFile = Storage.getInstance().getLocations().getDefaultFile();
			filePath = defaultFile.getAbsolutePath();
			defaultFileEnabled=true;
		}
	}
	
	public void setAutoStart(boolean autoStart){
		this.autoStart = autoStart;
	}	
	
	public boolean isAutoStart(){
		return autoStart;
	}
	
	public boolean isShowNotifications() {
		return showNotifications;
	}

	public void setShowNotifications(boolean showNotifications) {
		this.showNotifications = showNotifications;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
	
	public String getUrl(){
		return url;
	}

	@Override
	public short getType() {
		return 2501;
	}
	
	@Override
	public int deserialize(ByteBuffer buffer) {
		// Superclass fields are read first and the next byte is taken as this class's field count,
		// matching serialize, which writes the superclass part before its own fields.
		int offset = super.deserialize(buffer);
		
		// Each entry is a length, an ID and a value; the loop runs once per counted entry, not
		// until the buffer ends.
		byte numFields = buffer.get();
		for (int x = 0; x < numFields; x++) {
			int fieldLength = FieldReader.readInt(buffer);
			int fieldId = buffer.getInt();
			int start = buffer.position();
			
			// A member whose field is missing from the record stays as it was before the call,
			// which for load means its declared default.
			switch (fieldId) {
			case FIELD_AUTOSTART:
				autoStart = FieldReader.readBoolean(buffer);
				break;
			case FIELD_DEFAULT_FILE_ENABLED:
				defaultFileEnabled = FieldReader.readBoolean(buffer);
				break;
			case FIELD_FITTOSCREEN:
				fitToScreen = FieldReader.readBoolean(buffer);
				break;
			case FIELD_FULLSCREEN:
				fullScreen = FieldReader.readBoolean(buffer);
				break;
			case FIELD_HEIGHT:
				height = FieldReader.readInt(buffer);
				break;
			case FIELD_IDLETIMEOUT:
				idleTimeout = FieldReader.readInt(buffer);
				break;
			case FIELD_LOGENABLED:
				logEnabled = FieldReader.readBoolean(buffer);
				break;
			case FIELD_LOGLEVEL:
				logLevel = FieldReader.readInt(buffer);
				break;
			case FIELD_MAXHEIGHT:
				maxHeight = FieldReader.readInt(buffer);
				break;
			case FIELD_MAXWIDTH:
				maxWidth = FieldReader.readInt(buffer);
				break;
			case FIELD_MINHEIGHT:
				minHeight = FieldReader.readInt(buffer);
				break;
			case FIELD_MINWIDTH:
				minWidth = FieldReader.readInt(buffer);
				break;
			case FIELD_PREFERREDHEIGHT:
				preferredHeight = FieldReader.readInt(buffer);
				break;
			case FIELD_PREFERREDWIDTH:
				preferredWidth = FieldReader.readInt(buffer);
				break;
			case FIELD_QUALITY:
				quality = FieldReader.readInt(buffer);
				break;
			case FIELD_RESTOREDHEIGHT:
				restoredHeight = FieldReader.readInt(buffer);
				break;
			case FIELD_RESTOREDWIDTH:
				restoredWidth = FieldReader.readInt(buffer);
				break;
			case FIELD_RETRYCOUNT:
				retryCount = FieldReader.readInt(buffer);
				break;
			// Reads a count, then that many ints into a freshly allocated array, so a stored count
			// of 3 yields a three-element array whatever the previous length was.
			case FIELD_RIGHT_SPLIT_PERCENTAGES: {
				int numEntries = FieldReader.readInt(buffer);
				rightSplitPercentages = new int[numEntries];
				for (int i = 0; i < numEntries; i++) {
					rightSplitPercentages[i] = FieldReader.readInt(buffer);
				}
				break;
			}
			case FIELD_SELECTED:
				selected = FieldReader.readBoolean(buffer);
				break;
			case FIELD_FILE_PATH:
				filePath = FieldReader.readString(buffer);
				break;
			case FIELD_SHOWNOTIFICATIONS:
				showNotifications = FieldReader.readBoolean(buffer);
				break;
			case FIELD_SPLIT_PERCENTAGES: {	
				int numEntries = FieldReader.readInt(buffer);
				splitPercentages = new int[numEntries];
				for (int i = 0; i < numEntries; i++) {
					splitPercentages[i] = FieldReader.readInt(buffer);
				}
				break;
			}
			case FIELD_STATE_1:
				state = FieldReader.readByte(buffer);
				break;
			case FIELD_URL:
				url = FieldReader.readString(buffer);
				break;
			case FIELD_VISIBLE:
				visible = FieldReader.readBoolean(buffer);
				break;
			case FIELD_WIDTH:
				width = FieldReader.readInt(buffer);
				break;
			case FIELD_X:
				this.x = FieldReader.readInt(buffer);
				break;
			case FIELD_Y:
				y = FieldReader.readInt(buffer);
				break;
			case FIELD_DEBUGMODE:
				debugMode = FieldReader.readBoolean(buffer);
				break;
			// Allocates exactly the stored size and fills it from the buffer; a size larger than
			// the bytes remaining makes buffer.get throw BufferUnderflowException, which load
			// catches as a RuntimeException.
			case FIELD_DATA:
				int dataSize = FieldReader.readInt(buffer);
				data = new byte[dataSize];
				buffer.get(data);
				break;
			default:
				readUnknownField(buffer, fieldLength, fieldId, offset);
			}
			
			// Runs for every entry, matched or not, and gets the position where the value began
			// together with the declared length.
			finishField(buffer, start, fieldLength, fieldId);
		}
		
		return offset + 1;
	}
	
	@Override
	public int serialize(ByteBuffer buffer) {
		// The superclass part is written before this class's count and fields, the order in which
		// deserialize reads them.
		int offset = super.serialize(buffer);
		
		// Counted in a byte: 26 fields are always written, plus up to 5 optional ones (file path,
		// both split arrays, data, URL), so the count never exceeds 31.
		byte numFields = 0;
		// The count is known only after the optional fields are decided, so the position
		// beginWrite returns is kept and handed to endWrite with the final count.
		int startNumFields = beginWrite(buffer);
				
		// FIELD_AUTOSTART
		numFields++;
		int start = writeFieldHeader(buffer, FIELD_AUTOSTART);
		FieldReader.writeBoolean(autoStart, buffer);
		endField(buffer, start);
		
		// FIELD_SHOWNOTIFICATIONS
		numFields++;
		start = writeFieldHeader(buffer, FIELD_SHOWNOTIFICATIONS);
		FieldReader.writeBoolean(showNotifications, buffer);
		endField(buffer, start);

		// FIELD_VISIBLE
		numFields++;
		start = writeFieldHeader(buffer, FIELD_VISIBLE);
		FieldReader.writeBoolean(visible, buffer);
		endField(buffer, start);
		
		// FIELD_DEFAULT_FILE_ENABLED
		numFields++;
		start = writeFieldHeader(buffer, FIELD_DEFAULT_FILE_ENABLED);
		FieldReader.writeBoolean(defaultFileEnabled, buffer);
		endField(buffer, start);
		
		// FIELD_LOGLEVEL
		numFields++;
		start = writeFieldHeader(buffer, FIELD_LOGLEVEL);
		FieldReader.writeInt(logLevel, buffer);
		endField(buffer, start);
		
		// FIELD_RETRYCOUNT
		numFields++;
		start = writeFieldHeader(buffer, FIELD_RETRYCOUNT);
		FieldReader.writeInt(retryCount, buffer);
		endField(buffer, start);
		
		// FIELD_DEBUGMODE
		numFields++;
		start = writeFieldHeader(buffer, FIELD_DEBUGMODE);
		FieldReader.writeBoolean(debugMode, buffer);
		endField(buffer, start);
		
		// FIELD_SELECTED
		numFields++;
		start = writeFieldHeader(buffer, FIELD_SELECTED);
		FieldReader.writeBoolean(selected, buffer);
		endField(buffer, start);
		
		// FIELD_FILE_PATH
		if (filePath!=null) {
			numFields++;
			start = writeFieldHeader(buffer, FIELD_FILE_PATH);
			FieldReader.writeString(filePath, buffer);
			endField(buffer, start);
		}

		// FIELD_PREFERREDHEIGHT
		numFields++;
		start = writeFieldHeader(buffer, FIELD_PREFERREDHEIGHT);
		FieldReader.writeInt(preferredHeight, buffer);
		endField(buffer, start);
		
		// FIELD_PREFERREDWIDTH
		numFields++;
		start = writeFieldHeader(buffer, FIELD_PREFERREDWIDTH);
		FieldReader.writeInt(preferredWidth, buffer);
		endField(buffer, start);

		// FIELD_MINWIDTH
		numFields++;
		start = writeFieldHeader(buffer, FIELD_MINWIDTH);
		FieldReader.writeInt(minWidth, buffer);
		endField(buffer, start);
		
		// FIELD_MINHEIGHT
		numFields++;
		start = writeFieldHeader(buffer, FIELD_MINHEIGHT);
		FieldReader.writeInt(minHeight, buffer);
		endField(buffer, start);
		
		// FIELD_HEIGHT
		numFields++;
		start = writeFieldHeader(buffer, FIELD_HEIGHT);
		FieldReader.writeInt(height, buffer);
		endField(buffer, start);
		
		// FIELD_FULLSCREEN
		numFields++;
		start = writeFieldHeader(buffer, FIELD_FULLSCREEN);
		FieldReader.writeBoolean(fullScreen, buffer);
		endField(buffer, start);
		
		// FIELD_QUALITY
		numFields++;
		start = writeFieldHeader(buffer, FIELD_QUALITY);
		FieldReader.writeInt(quality, buffer);
		endField(buffer, start);

		// FIELD_SPLIT_PERCENTAGES
		if (splitPercentages!=null) {
			numFields++;
			start = writeFieldHeader(buffer, FIELD_SPLIT_PERCENTAGES);
			FieldReader.writeLength(splitPercentages.length, buffer);
			for (int out : splitPercentages) { FieldReader.writeInt(out,buffer); }
			endField(buffer, start);
		}

		// FIELD_FITTOSCREEN
		numFields++;
		start = writeFieldHeader(buffer, FIELD_FITTOSCREEN);
		FieldReader.writeBoolean(fitToScreen, buffer);
		endField(buffer, start);
		
		// FIELD_LOGENABLED
		numFields++;
		start = writeFieldHeader(buffer, FIELD_LOGENABLED);
		FieldReader.writeBoolean(logEnabled, buffer);
		endField(buffer, start);

		// FIELD_RIGHT_SPLIT_PERCENTAGES
		if (rightSplitPercentages != null) {
			numFields++;
			start = writeFieldHeader(buffer, FIELD_RIGHT_SPLIT_PERCENTAGES);
			FieldReader.writeLength(rightSplitPercentages.length, buffer);
			for (int out : rightSplitPercentages) {
				FieldReader.writeInt(out, buffer);
			}
			endField(buffer, start);
		}
		
		// FIELD_IDLETIMEOUT
		numFields++;
		start = writeFieldHeader(buffer, FIELD_IDLETIMEOUT);
		FieldReader.writeInt(idleTimeout, buffer);
		endField(buffer, start);
		
		// FIELD_DATA
		if (data!=null) {
			numFields++;
			start = writeFieldHeader(buffer, FIELD_DATA);
			FieldReader.writeLength(data.length, buffer);
			buffer.put(data);
			endField(buffer, start);
		}
		
		// FIELD_RESTOREDHEIGHT
		numFields++;
		start = writeFieldHeader(buffer, FIELD_RESTOREDHEIGHT);
		FieldReader.writeInt(restoredHeight, buffer);
		endField(buffer, start);
		
		// FIELD_RESTOREDWIDTH
		numFields++;
		start = writeFieldHeader(buffer, FIELD_RESTOREDWIDTH);
		FieldReader.writeInt(restoredWidth, buffer);
		endField(buffer, start);
		
		// FIELD_MAXWIDTH
		numFields++;
		start = writeFieldHeader(buffer, FIELD_MAXWIDTH);
		FieldReader.writeInt(maxWidth, buffer);
		endField(buffer, start);
		
		// FIELD_MAXHEIGHT
		numFields++;
		start = writeFieldHeader(buffer, FIELD_MAXHEIGHT);
		FieldReader.writeInt(maxHeight, buffer);
		endField(buffer, start);
		
		// FIELD_URL
		if (url!=null) {
			numFields++;
			start = writeFieldHeader(buffer, FIELD_URL);
			FieldReader.writeString(url, buffer);
			endField(buffer, start);
		}
		
		// FIELD_STATE_1
		numFields++;
		start = writeFieldHeader(buffer, FIELD_STATE_1);
		// Writes the raw byte, not the 0-or-1 value that getState reports.
		FieldReader.writeByte(state, buffer);
		endField(buffer, start);
		
		// FIELD_WIDTH
		numFields++;
		start = writeFieldHeader(buffer, FIELD_WIDTH);
		FieldReader.writeInt(width, buffer);
		endField(buffer, start);
		
		// FIELD_X
		numFields++;
		start = writeFieldHeader(buffer, FIELD_X);
		FieldReader.writeInt(x, buffer);
		endField(buffer, start);
		
		// FIELD_Y
		numFields++;
		start = writeFieldHeader(buffer, FIELD_Y);
		FieldReader.writeInt(y, buffer);
		endField(buffer, start);

		// Receives the final count and the position kept from beginWrite. Each numFields++ above
		// must pair with exactly one written field, or deserialize reads the wrong number of
		// entries.
		endWrite(buffer, numFields, startNumFields, offset);
		
		return offset + 1;
	}
	
	public boolean isLogEnabled() {
		return logEnabled;
	}

	public void setLogEnabled(boolean logEnabled) {
		this.logEnabled = logEnabled;
	}

	public int getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}
	
	/**
	 * These IDs tag each value in the stored record and must be distinct to compile as case
	 * labels; changing one sends values saved under the old ID to readUnknownField instead of the
	 * member.
	 */
	private static final int FIELD_AUTOSTART = -2095811475;
	private static final int FIELD_SHOWNOTIFICATIONS = -1863375256;
	private static final int FIELD_VISIBLE = -85393216;
	private static final int FIELD_DEFAULT_FILE_ENABLED = 1330153670;
	private static final int FIELD_LOGLEVEL = -436979841;
	private static final int FIELD_RETRYCOUNT = 2055978879;
	private static final int FIELD_DEBUGMODE = -574230294;
	private static final int FIELD_SELECTED = 1348193843;
	private static final int FIELD_FILE_PATH = 1194633307;
	private static final int FIELD_PREFERREDHEIGHT = 315736015;
	private static final int FIELD_PREFERREDWIDTH = 24152606;
	private static final int FIELD_MINWIDTH = 2039140706;
	private static final int FIELD_MINHEIGHT = 2039140737;
	private static final int FIELD_HEIGHT = 802788331;
	private static final int FIELD_FULLSCREEN = -958172954;
	private static final int FIELD_QUALITY = -1682190328;
	private static final int FIELD_SPLIT_PERCENTAGES = -1395570309;
	private static final int FIELD_FITTOSCREEN = 1955899063;
	private static final int FIELD_LOGENABLED = -549343226;
	private static final int FIELD_RIGHT_SPLIT_PERCENTAGES = -1427703140;
	private static final int FIELD_IDLETIMEOUT = -184610905;
	private static final int FIELD_DATA = 684392032;
	private static final int FIELD_RESTOREDHEIGHT = -2017114488;
	private static final int FIELD_RESTOREDWIDTH = 1057278021;
	private static final int FIELD_MAXWIDTH = 1563991195;
	private static final int FIELD_MAXHEIGHT = 1563991226;
	private static final int FIELD_URL = 116079;
	private static final int FIELD_STATE_1 = 3619493;
	private static final int FIELD_WIDTH = -788034772;
	private static final int FIELD_X = 3770;
	private static final int FIELD_Y = 3801;

	// The settings kept in the data folder, or the defaults when there are none yet.
	public static ApplicationSettings load() {
		// Created before the path is known: getFile resolves the default path on it, and the
		// stored record may then replace filePath with its own.
		ApplicationSettings s = new ApplicationSettings();
		File f = s.getFile();
		// A missing file or a directory skips reading and leaves every default in place.
		if (f.isFile()) {
			try {
				s.deserialize(ByteBuffer.wrap(Files.readAllBytes(f.toPath())));
			} catch (IOException | RuntimeException e) {
				LoggerFactory.getLogger(ApplicationSettings.class).warn("settings not read from {}", f, e);
				return new ApplicationSettings();
			}
		}
		return s;
	}

	public void save() {
		// A heap buffer of 1 << 16 = 65536 bytes; a ByteBuffer does not grow, so the serialized
		// record must fit in it.
		ByteBuffer b = ByteBuffer.allocate(1 << 16);
		serialize(b);
		try {
			// Only the bytes up to the buffer's position are written, so the file is as long as
			// the record rather than 65536 bytes.
			Files.write(getFile().toPath(), Arrays.copyOf(b.array(), b.position()));
		} catch (IOException e) {
			// Write failures are logged and swallowed, so callers get no signal that the settings
			// were not saved.
			LoggerFactory.getLogger(ApplicationSettings.class).warn("settings not saved", e);
		}
	}
}
