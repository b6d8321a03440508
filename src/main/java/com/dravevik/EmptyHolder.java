/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.dravevik;

final class EmptyHolder
{
}
