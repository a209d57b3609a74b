/*
 * Two content kinds a copy entry can be tagged with.
 */
package io.gardelin.client;

public enum CopyTag {
    STRING,
    IMAGE
}
