/*
 * Holds one parsed update-check reply: status, and for a new version its size, MD5, changelog and
 * force flag.
 */
package com.dorreno.commonui.modules.update;

import com.dorreno.commontools.model.Payload;

public class UpdateInfo extends Payload {
    public int status;
    public long apkSize;
    public String apkMd5;
    public String changelog;
    public boolean force;
}
