package manager;

/**
 * Holds nested action classes only.
 */
public class Constants$Actions {
}
