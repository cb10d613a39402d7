// Stand-in for the Facebook SDK (a sign-in service not rebuilt here; it talks to no server):
// passed with a Graph answer; nothing reads it.
package com.facebook;

public class GraphResponse {
}
