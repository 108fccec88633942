/*
 * Print payload of a type code and a stream string, with value equality over both fields.
 */
package unnamed;

public class PrintDocument {
	
	public int PrintDocType = 0;
	public String PrintStream = null;

	@Override
	public boolean equals(Object obj)
	{
		boolean result = true;

		if (this != obj) {
			if (obj == null) {
				result = false;
			} else if (!(obj instanceof PrintDocument)) {
				result = false;
			} else {
				PrintDocument other = (PrintDocument) obj;
				if (this.PrintDocType != other.PrintDocType) {
					result = false;
				} else if (this.PrintStream == null) {
					if (other.PrintStream != null) {
						result = false;
					}
				} else if (!this.PrintStream.equals(other.PrintStream)) {
					result = false;
				}
			}
		}

		return result;
	}

	/**
	 * PrintDocType 2 with a null PrintStream gives (31 + 2) * 31 + 0 = 1023; equal objects hash
	 * alike because equals compares the same two fields.
	 */
	@Override
	public int hashCode()
	{
		return (((31 + this.PrintDocType) * 31)
				+ (this.PrintStream == null ? 0 : this.PrintStream.hashCode()));
	}
}
