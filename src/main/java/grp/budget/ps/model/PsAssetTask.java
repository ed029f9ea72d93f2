/*
 * Asset record subtype that adds no fields or behavior of its own.
 */
package grp.budget.ps.model;

import java.io.Serializable;

/**
 * 资产申请的临时表
 */
public class PsAssetTask extends PsAsset implements Serializable {
    private static final long serialVersionUID = 1L;
}
