/*
 * Holds the base address, version and response format shared by service calls. The address is
 * normalised so it always ends in a slash.
 */
package unnamed;

/**
 * A base class for API service calls
 */
public abstract class ServiceBase
{
    private String version;
    private String baseUrl;
    private ResponseFormat format;

    protected ServiceBase(String baseUrl)
    {
        // For example, "api/v3" becomes "api/v3/". A null baseUrl throws NullPointerException. The
        // version starts at "3.0" until a subclass calls setVersion.
        this.baseUrl = !baseUrl.endsWith("/") ? baseUrl + "/" : baseUrl;
        this.format = ResponseFormat.JSON;
        this.version = "3.0";
    }

    public String getBaseUrl()
    {
        return baseUrl;
    }

    protected void setVersion(String version)
    {
        this.version = version;
    }

    public String getVersion()
    {
        return version;
    }

    public ResponseFormat getFormat()
    {
        return format;
    }
}
