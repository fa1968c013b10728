package resources;

/**
 * Holds a generated resource id. The value must match the app's resource table.
 */
public final class ResourceIds {

	// Android resource id
	public static final int resourceId = 2131689516;
	
	
}
