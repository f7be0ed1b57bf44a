// Stand-in for the host program's Command type; the plug-in only names it.
package com.telratec.st_caplink.bo;

public class Command {
}
