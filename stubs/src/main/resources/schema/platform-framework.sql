-- Stand-in: tables of the budget framework parts helper B replaces: system parameters, data
-- rights, view configuration of the menus (GFM_PS_UV_*), report-bill menus, the report backup
-- log, policy-document use, and the id sequence of the generic CRUD service.

-- ids handed to saved objects whose key is 0 (DefaultApiService)
CREATE SEQUENCE SEQ_GAP_OBJ_ID START WITH 1 INCREMENT BY 1;

-- system parameters: CommonUtil.getSysParamValByName / ServiceBeanFactory parameter manager
CREATE TABLE GAP_PARAMETER (
  para_key VARCHAR2(100) PRIMARY KEY,
  para_name VARCHAR2(200),
  default_value VARCHAR2(2000)
);

-- data rights: a user with rows for an element (ele_code, e.g. AGENCY) sees only rows whose
-- column <ele_code>_id holds one of these values
CREATE TABLE GAP_USER_DATA_RIGHT (
  user_id NUMBER(18) NOT NULL,
  ele_code VARCHAR2(60) NOT NULL,
  ele_value_id NUMBER(18) NOT NULL,
  PRIMARY KEY (user_id, ele_code, ele_value_id)
);

-- views of a menu; control_name/control_id name the page control the view configures
CREATE TABLE GFM_PS_UV_VIEW (
  view_id NUMBER(18) PRIMARY KEY,
  menu_id NUMBER(18) NOT NULL,
  control_id VARCHAR2(100),
  control_name VARCHAR2(100),
  view_user_name VARCHAR2(200),
  object_code VARCHAR2(100),
  template_type NUMBER(4) DEFAULT 0 NOT NULL,
  report_id NUMBER(18) DEFAULT 0 NOT NULL,
  parent_template_id NUMBER(18) DEFAULT 0 NOT NULL,
  ps_level NUMBER(4) DEFAULT 0 NOT NULL,
  order_num NUMBER(6) DEFAULT 0 NOT NULL
);
CREATE INDEX IDX_GFM_PS_UV_VIEW_MENU ON GFM_PS_UV_VIEW (menu_id);

-- columns of a view (column_type 8 = amount)
CREATE TABLE GFM_PS_UV_COLUMN (
  id NUMBER(18) PRIMARY KEY,
  view_id NUMBER(18) NOT NULL,
  column_name VARCHAR2(100),
  property_name VARCHAR2(100),
  column_user_name VARCHAR2(200),
  column_type NUMBER(4) DEFAULT 0 NOT NULL,
  data_source VARCHAR2(100),
  is_using NUMBER(1) DEFAULT 1 NOT NULL,
  is_input NUMBER(1) DEFAULT 0 NOT NULL,
  is_visible NUMBER(1) DEFAULT 1 NOT NULL,
  is_get_change NUMBER(1) DEFAULT 0 NOT NULL,
  order_num NUMBER(6) DEFAULT 0 NOT NULL
);
CREATE INDEX IDX_GFM_PS_UV_COLUMN_VIEW ON GFM_PS_UV_COLUMN (view_id);

-- groups of a view: group_model 0 key field, 1 cross element, 2 element rolled up by level
CREATE TABLE GFM_PS_UV_GROUP (
  id NUMBER(18) PRIMARY KEY,
  view_id NUMBER(18) NOT NULL,
  column_name VARCHAR2(100),
  element_code VARCHAR2(60),
  group_model NUMBER(2) DEFAULT 0 NOT NULL,
  group_level NUMBER(4) DEFAULT 0 NOT NULL,
  amount_field VARCHAR2(100),
  order_num NUMBER(6) DEFAULT 0 NOT NULL
);
CREATE INDEX IDX_GFM_PS_UV_GROUP_VIEW ON GFM_PS_UV_GROUP (view_id);

-- element values of a cross group and the amount property each one fills
CREATE TABLE GFM_PS_UV_GROUP_DETAIL (
  id NUMBER(18) PRIMARY KEY,
  group_id NUMBER(18) NOT NULL,
  column_name VARCHAR2(100),
  element_code VARCHAR2(60),
  element_value_id NUMBER(18),
  element_value_name VARCHAR2(200),
  parent_value_id NUMBER(18) DEFAULT 0 NOT NULL,
  element_level NUMBER(4) DEFAULT 0 NOT NULL,
  is_leaf NUMBER(1) DEFAULT 1 NOT NULL,
  property_field VARCHAR2(100),
  amount_field VARCHAR2(100)
);
CREATE INDEX IDX_GFM_PS_UV_GROUP_DETAIL_G ON GFM_PS_UV_GROUP_DETAIL (group_id);

-- parameters of a menu (also read by the module's own SQL)
CREATE TABLE GFM_PS_UV_PARAMETER (
  id NUMBER(18) PRIMARY KEY,
  menu_id NUMBER(18) NOT NULL,
  parameter VARCHAR2(100) NOT NULL,
  parameter_value VARCHAR2(2000)
);
CREATE INDEX IDX_GFM_PS_UV_PARAMETER_MENU ON GFM_PS_UV_PARAMETER (menu_id);

-- report-bill menus: a workflow menu, its ui code and the report its data is entered in
CREATE TABLE GFM_REP_BILL_MENU (
  menu_id NUMBER(18) PRIMARY KEY,
  ui_code VARCHAR2(100),
  report_id NUMBER(18) DEFAULT 0 NOT NULL
);

-- what the report runtime's workflow backup hook was asked (BEFORE, BACKUP, AFTER, SWITCH_JOB)
CREATE TABLE GFM_RP_BACKUP_LOG (
  action VARCHAR2(20) NOT NULL,
  operation_type NUMBER(4),
  bill_id NUMBER(18),
  pre_job_id NUMBER(18),
  job_id NUMBER(18),
  menu_id NUMBER(18),
  ui_code VARCHAR2(100),
  op_user NUMBER(18),
  op_date TIMESTAMP
);

-- policy documents marked as in use
CREATE TABLE GAP_ZCFG_USED (
  zcfg_id NUMBER(18) PRIMARY KEY,
  is_used NUMBER(1) DEFAULT 1 NOT NULL,
  last_op_user NUMBER(18),
  last_op_date TIMESTAMP
);
