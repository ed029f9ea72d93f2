-- Global temporary tables, created on every start: H2 drops them whenever it opens a database.
-- Then the views that read them are compiled again (on an empty database they come later).
CREATE GLOBAL TEMPORARY TABLE IF NOT EXISTS GFM_PS_PFS_AUDIT_CON (
  prj_code VARCHAR2(500)
);
ALTER VIEW IF EXISTS VW_GFM_PS_PFS_AUDIT_DETAIL RECOMPILE;
ALTER VIEW IF EXISTS VW_GFM_PS_LPA_DETAIL RECOMPILE;
