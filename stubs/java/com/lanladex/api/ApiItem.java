/* Stand-in for the device SDK's com.lanladex.api.ApiItem. */
package com.lanladex.api;

public class ApiItem {
}
