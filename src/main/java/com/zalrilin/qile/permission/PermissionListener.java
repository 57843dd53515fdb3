package com.zalrilin.qile.permission;

/**
 * Receives the outcome of a PermissionsControl request, along with the permissions that were asked
 * for.
 */
public interface PermissionListener {

	void permissionGranted(String[] permissions);

	void permissionDenied(String[] permissions);
}
