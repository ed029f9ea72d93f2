-- Stand-in: platform tables of the data layer (helper A).
-- Business types with their bill-number rule and value-set rules (grp.pt.bill.BizTypes).
CREATE TABLE GAP_BIZ_TYPE (
  ID NUMBER(18) PRIMARY KEY,
  NAME VARCHAR2(200),
  NO_RULE_ID NUMBER(18) DEFAULT 0
);
-- The module's business types (PsBalanceUtil.Biz_type_id), without number rule or value sets.
INSERT INTO GAP_BIZ_TYPE (id, name) VALUES (10201, 'NCCL'), (10202, 'NCFPTC'), (10203, 'NCFPTR'), (10204, 'CLZJ'), (10205, 'CLSH'), (10206, 'TJTR'), (10207, 'TJTC'), (10208, 'FPTC'), (10209, 'FPTR'), (10210, 'ZZB'), (10211, 'ZBSH'), (10212, 'CGJHLR'), (10213, 'ZFTZ_RZ_ADD'), (10214, 'ZFTZ_RZ_SUB'), (10215, 'ZFTZ_ZJAP'), (10216, 'JZXN'), (10217, 'SNJZ'), (10219, 'FZB'), (10220, 'ZFZY');
-- Bill-number rules (grp.pt.idgen.NoRule): PREFIX may hold {property} parts, e.g. '{busi_year}{agency_code}'.
CREATE TABLE GAP_NO_RULE (
  ID NUMBER(18) PRIMARY KEY,
  PREFIX VARCHAR2(200),
  SEQ_LENGTH NUMBER(4) DEFAULT 6
);
-- Counter per rule and filled-in prefix (stored as '[prefix]').
CREATE TABLE GAP_NO_RULE_SEQ (
  RULE_ID NUMBER(18) NOT NULL,
  PREFIX VARCHAR2(300) NOT NULL,
  LAST_NO NUMBER(18) NOT NULL,
  PRIMARY KEY (RULE_ID, PREFIX)
);
-- Value-set rules (grp.pt.bill.ValueSets / ElementValue): set <ELE_CODE>_id from SRC_FIELD's value.
CREATE TABLE GAP_VALUE_SET (
  ID NUMBER(18) PRIMARY KEY,
  ELE_CODE VARCHAR2(60) NOT NULL,
  SRC_FIELD VARCHAR2(60),
  DEFAULT_VALUE_ID NUMBER(18) DEFAULT 0
);
CREATE TABLE GAP_VALUE_SET_DETAIL (
  VALUE_SET_ID NUMBER(18) NOT NULL,
  SRC_VALUE VARCHAR2(200) NOT NULL,
  ELE_VALUE_ID NUMBER(18) NOT NULL,
  PRIMARY KEY (VALUE_SET_ID, SRC_VALUE)
);
CREATE TABLE GAP_BIZ_TYPE_VALUE_SET (
  BIZ_TYPE_ID NUMBER(18) NOT NULL,
  VALUE_SET_ID NUMBER(18) NOT NULL,
  IS_NOT_NULL NUMBER(1) DEFAULT 0,
  ORDER_NUM NUMBER(6) DEFAULT 0,
  PRIMARY KEY (BIZ_TYPE_ID, VALUE_SET_ID)
);
