package unnamed;

/**
 * The screens of the interface, grouped in sections (the config's pages). A location section is
 * one whose first screen is the location screen.
 */
public interface InterfaceSections {

    int getSectionCount();

    String getSectionTitle(int section);

    boolean isLocationSection(int section);

    int getItemCount(int section);

    /** Null for an index out of range. */
    BaseMediaFragment getContent(int section, int item);

    boolean isLocationItem(int section, int item);
}
