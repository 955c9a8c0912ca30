package unnamed;

/**
 * Builds the interface of the main screen and hands out its fragment.
 */
public interface InterfaceController {

    InterfaceFragment getInterfaceFragment();
}
