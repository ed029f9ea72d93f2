-- Stand-in: tables of the platform parts helper C2 replaces: report runtime configuration (RP_*),
-- adjustment module (ADJ_*), RA type detail mapping, general-ledger postings (GL_*).

-- report data sources: the table a report reads (ds_table) and saves into (ds_save_table)
CREATE TABLE RP_DATASOURCE (
  id NUMBER(18) PRIMARY KEY,
  ds_table VARCHAR2(100),
  ds_save_table VARCHAR2(100),
  is_table NUMBER(1) DEFAULT 1 NOT NULL
);

-- report master configuration: report id -> data source
CREATE TABLE RP_MASTER (
  report_id NUMBER(18) PRIMARY KEY,
  ds_id NUMBER(18) NOT NULL,
  report_kind NUMBER(4) DEFAULT 0 NOT NULL,
  value_set_ids VARCHAR2(500)
);

-- report cells (columns) of a report
CREATE TABLE RP_CELL (
  id NUMBER(18) PRIMARY KEY,
  report_id NUMBER(18) NOT NULL,
  disp_order NUMBER(6) DEFAULT 0 NOT NULL,
  col_no VARCHAR2(20),
  field_name VARCHAR2(60) NOT NULL,
  field_type NUMBER(4) DEFAULT 0 NOT NULL,
  data_source VARCHAR2(60),
  is_show NUMBER(1) DEFAULT 1 NOT NULL,
  parent_sr VARCHAR2(200),
  ref_col VARCHAR2(20),
  save_type NUMBER(4) DEFAULT 0 NOT NULL
);
CREATE INDEX IDX_RP_CELL_REPORT ON RP_CELL (report_id);

-- check rules: rule_sql takes the checked row's values as :name parameters; rule_key names the
-- result column holding the verdict (true or non-zero = passed)
CREATE TABLE RP_RULE (
  id NUMBER(18) PRIMARY KEY,
  rule_key VARCHAR2(60) NOT NULL,
  rule_sql VARCHAR2(4000) NOT NULL,
  rule_message VARCHAR2(500)
);

-- adjustment bills recorded by the adjustment-bill service (status 0 saved, 1 audited, 9 deserted)
CREATE SEQUENCE SEQ_ADJ_MODULATE_BILL START WITH 1 INCREMENT BY 1;
CREATE TABLE ADJ_MODULATE_BILL (
  id NUMBER(18) PRIMARY KEY,
  code VARCHAR2(100),
  doc_no_name VARCHAR2(200),
  modulate_type NUMBER(18),
  bill_type_id NUMBER(18),
  status NUMBER(2) DEFAULT 0 NOT NULL,
  modulate_count NUMBER(9) DEFAULT 0 NOT NULL,
  stock_count NUMBER(9) DEFAULT 0 NOT NULL,
  create_user NUMBER(18),
  create_user_name VARCHAR2(100),
  create_date TIMESTAMP,
  last_op_user NUMBER(18),
  last_op_user_name VARCHAR2(100),
  last_op_date TIMESTAMP
);
CREATE TABLE ADJ_MODULATE_BILL_LOG (
  bill_id NUMBER(18) NOT NULL,
  action VARCHAR2(20) NOT NULL,
  class_name VARCHAR2(200),
  remark VARCHAR2(500),
  op_user NUMBER(18),
  op_user_name VARCHAR2(100),
  op_date TIMESTAMP
);

-- quota balances of the outward quota system
CREATE TABLE ADJ_QUOTA_BALANCE (
  quota_id NUMBER(18) PRIMARY KEY,
  available_amount NUMBER(18,2) DEFAULT 0 NOT NULL
);

-- value of element ele_code -> value of element ra_type_code
CREATE TABLE RA_TYPE_DETAIL (
  id NUMBER(18) PRIMARY KEY,
  ra_type_code VARCHAR2(60) NOT NULL,
  ele_code VARCHAR2(60) NOT NULL,
  ele_value_id NUMBER(18) NOT NULL,
  ra_value_id NUMBER(18) NOT NULL,
  ra_value_code VARCHAR2(100),
  ra_value_name VARCHAR2(200)
);

-- general-ledger postings (kind ADD or UNDO), their bills and details
CREATE SEQUENCE SEQ_GL_TRANSACT START WITH 1 INCREMENT BY 1;
CREATE TABLE GL_TRANSACT (
  transact_id NUMBER(18) PRIMARY KEY,
  kind VARCHAR2(10) NOT NULL,
  user_name VARCHAR2(100),
  set_id NUMBER(18),
  set_year NUMBER(4),
  tcode VARCHAR2(60),
  bill_type_id NUMBER(18),
  bill_count NUMBER(9),
  money NUMBER(18,2),
  create_date TIMESTAMP
);
CREATE TABLE GL_VOUCHER (
  transact_id NUMBER(18) NOT NULL,
  bill_id VARCHAR2(60),
  bill_no VARCHAR2(100),
  bill_type_id NUMBER(18),
  bill_date VARCHAR2(10),
  money NUMBER(18,2),
  summary VARCHAR2(1000),
  set_year NUMBER(4),
  is_undo NUMBER(1) DEFAULT 0 NOT NULL,
  undo_transact_id NUMBER(18)
);
CREATE TABLE GL_VOUCHER_DETAIL (
  transact_id NUMBER(18) NOT NULL,
  bill_id VARCHAR2(60),
  detail_id VARCHAR2(60),
  tcode VARCHAR2(60),
  bill_type_id NUMBER(18),
  data_source NUMBER(4),
  money NUMBER(18,2),
  summary VARCHAR2(1000),
  set_year NUMBER(4),
  elements VARCHAR2(2000)
);
