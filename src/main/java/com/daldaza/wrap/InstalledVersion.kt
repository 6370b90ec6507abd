/*
 * Installed version name and code; installedVersion yields "?" and 0 on failure.
 */
package com.daldaza.wrap

data class InstalledVersion(val name: String, val code: Long)
