/*
 * Contract that supplies a header label for a position index.
 */
package com.peldenix.dmf.interfaces;

public interface HeaderNameInterface
{
    String headerName(int position);
}
