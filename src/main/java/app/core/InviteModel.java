package app.core;

// The model of the wizard that invites users to a device.
public class InviteModel extends BaseModel {

	private final NasDevice device;
	private InviteCallback callback;

	public InviteModel(NasDevice device) {
		this.device = device;
	}

	public void setCallback(InviteCallback callback) {
		this.callback = callback;
	}

	public NasDevice getDevice() {
		return device;
	}

	@Override
	public String getTitle() {
		return Messages.getString("InvitePagesDialog.title");
	}

	// pro accounts start with the page for choosing a share, the others with the e-mail page
	public boolean isProAccount() {
		throw new UnsupportedOperationException("pending: device");
	}

	public boolean canInvite() {
		throw new UnsupportedOperationException("pending: device");
	}

	public BaseModel page1Model() {
		throw new UnsupportedOperationException("pending: device");
	}

	public BaseModel page2Model() {
		throw new UnsupportedOperationException("pending: device");
	}

	public BaseModel page4Model() {
		throw new UnsupportedOperationException("pending: device");
	}

	public BaseModel page5Model() {
		throw new UnsupportedOperationException("pending: device");
	}

	public BaseModel page6Model() {
		throw new UnsupportedOperationException("pending: device");
	}

	public BaseModel page7Model() {
		throw new UnsupportedOperationException("pending: device");
	}

	public BaseModel page9Model() {
		throw new UnsupportedOperationException("pending: device");
	}

	public BaseModel page10Model() {
		throw new UnsupportedOperationException("pending: device");
	}

	public BaseModel page11Model() {
		throw new UnsupportedOperationException("pending: device");
	}

	public BaseModel page12Model() {
		throw new UnsupportedOperationException("pending: device");
	}
}
