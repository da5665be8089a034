// Stand-in for the web engine's XWalkWebContentsDelegateAdapter (not served); only named as a type
// by XWalkContent's natives.
package com.torbelix.xwalk.refactor;

class XWalkWebContentsDelegateAdapter {
}
