/*
 * Holds the attribution name and URL for a report. BaseReport's copy constructor duplicates it, so
 * the copies do not share one instance.
 */
package unnamed;

/** Attribution information for a report */
public class ReportCredit {
	private String name, url;

	public ReportCredit() {
		this.name = null;
		this.url = null;
	}

	public ReportCredit(ReportCredit copy) {
		this.name = copy.name;
		this.url = copy.url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
