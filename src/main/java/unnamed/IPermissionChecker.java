package unnamed;

/**
 * The type PermissionChecker stands under; PermissionChecker's only member is its static
 * checkPermission, so the type declares none.
 */
public interface IPermissionChecker {
}
