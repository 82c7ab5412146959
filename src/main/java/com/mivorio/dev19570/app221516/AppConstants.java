/*
 * Declares an empty final class that defines no fields or methods.
 */
package com.mivorio.dev19570.app221516;

public final class AppConstants
{
}
