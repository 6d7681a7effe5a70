/*
 * A bean whose extension can be set directly; a null or empty fileExtension falls back to the
 * path-or-type rule in PuffBean.
 */
package com.renvozo.puff.meitu;

import android.text.TextUtils;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffFileType;
import com.renvozo.puff.PuffOption;

public class MPuffBean extends PuffBean {

    public String fileExtension;

    public MPuffBean(String module, String filePath, PuffFileType puffFileType, PuffOption puffOption) {
        super(module, filePath, puffFileType, puffOption);
    }

    @Override
    public String getFileExtension() {
        return TextUtils.isEmpty(this.fileExtension) ? super.getFileExtension() : this.fileExtension;
    }
}
