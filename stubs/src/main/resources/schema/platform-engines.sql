-- Stand-in: platform tables of the engines (helper C1): element definitions and the platform's
-- element value tables (master data), data rights, workflow, balance ledger, master-data sync and
-- error log. Element value tables of the module itself (GFM_ELE_PRJ_STD, GFM_ELE_PRJ_KIND,
-- GFM_PS_MAIN_LEVEL, GFM_FUNC_ASSORT, the AssortTags table) belong to the module schema.

-- Element definitions: ele_source = table of the values (empty: the table table-mapping.properties
-- gives dto_class, else GFM_ELE_<CODE> or GAP_ELE_<CODE>), dto_class = class of the values.
CREATE TABLE GAP_ELEMENT (id NUMBER(20) PRIMARY KEY, code VARCHAR2(60), ele_code VARCHAR2(60) NOT NULL, ele_name VARCHAR2(200), ele_source VARCHAR2(60), dto_class VARCHAR2(200));
INSERT INTO GAP_ELEMENT (id, code, ele_code, ele_name, ele_source, dto_class) VALUES (1, 'AGENCY', 'AGENCY', '单位', 'GAP_ELE_AGENCY', 'grp.pt.common.model.Agency');
INSERT INTO GAP_ELEMENT (id, code, ele_code, ele_name, ele_source, dto_class) VALUES (2, 'IN_PS_AGENCY', 'IN_PS_AGENCY', '自管单位', 'GAP_ELE_AGENCY', 'grp.pt.common.model.Agency');
INSERT INTO GAP_ELEMENT (id, code, ele_code, ele_name, ele_source, dto_class) VALUES (3, 'MOF_DEP', 'MOF_DEP', '部门', 'GAP_ELE_MOF_DEP', NULL);
INSERT INTO GAP_ELEMENT (id, code, ele_code, ele_name, ele_source, dto_class) VALUES (4, 'IN_MOF_DEP', 'IN_MOF_DEP', '自管部门', 'GAP_ELE_MOF_DEP', NULL);
INSERT INTO GAP_ELEMENT (id, code, ele_code, ele_name, ele_source, dto_class) VALUES (5, 'EXP_ECO', 'EXP_ECO', '经济分类', 'GAP_ELE_EXP_ECO', NULL);
INSERT INTO GAP_ELEMENT (id, code, ele_code, ele_name, ele_source, dto_class) VALUES (6, 'PURITEM', 'PURITEM', '采购品目', 'GAP_ELE_PURITEM', 'grp.budget.ps.model.Puritem');
INSERT INTO GAP_ELEMENT (id, code, ele_code, ele_name, ele_source, dto_class) VALUES (7, 'DEP_PRO', 'DEP_PRO', '项目归口', 'GAP_ELE_PROSTD', 'grp.pt.common.model.DepPro');
INSERT INTO GAP_ELEMENT (id, code, ele_code, ele_name, ele_source, dto_class) VALUES (8, 'PRJ_STD', 'PRJ_STD', '项目标准', 'GFM_ELE_PRJ_STD', 'grp.budget.ps.model.PrjStdEleDTO');
INSERT INTO GAP_ELEMENT (id, code, ele_code, ele_name, ele_source, dto_class) VALUES (9, 'PRJ_KIND', 'PRJ_KIND', '项目种类', 'GFM_ELE_PRJ_KIND', NULL);
INSERT INTO GAP_ELEMENT (id, code, ele_code, ele_name, ele_source, dto_class) VALUES (10, 'PS_MAIN_LEVEL', 'PS_MAIN_LEVEL', '项目级次', 'GFM_PS_MAIN_LEVEL', 'grp.budget.ps.model.PsMainLevel');
INSERT INTO GAP_ELEMENT (id, code, ele_code, ele_name, ele_source, dto_class) VALUES (11, 'FUNC_ASSORT', 'FUNC_ASSORT', '功能科目', 'GFM_FUNC_ASSORT', 'grp.budget.ps.model.PsFuncAssort');
INSERT INTO GAP_ELEMENT (id, code, ele_code, ele_name, ele_source, dto_class) VALUES (12, 'PS_ASSORTTAGS', 'PS_ASSORTTAGS', '配套标签', NULL, 'grp.budget.ps.model.AssortTags');
CREATE SEQUENCE SEQ_GAP_ELE_VALUE START WITH 1;

-- Platform element value tables (common element columns, plus the columns of their value class).
CREATE TABLE GAP_ELE_AGENCY (id NUMBER(20) PRIMARY KEY, id1 NUMBER(20), code VARCHAR2(100), name VARCHAR2(500), parent_id NUMBER(20) DEFAULT 0, level_num INT DEFAULT 1, is_leaf INT DEFAULT 1, start_date TIMESTAMP, end_date TIMESTAMP, create_user NUMBER(20), org_id NUMBER(20), last_ver NUMBER(20), is_deleted INT DEFAULT 0, mof_dep_id NUMBER(20));
CREATE TABLE GAP_ELE_PURITEM (id NUMBER(20) PRIMARY KEY, id1 NUMBER(20), code VARCHAR2(100), name VARCHAR2(500), parent_id NUMBER(20) DEFAULT 0, level_num INT DEFAULT 1, is_leaf INT DEFAULT 1, start_date TIMESTAMP, end_date TIMESTAMP, create_user NUMBER(20), org_id NUMBER(20), last_ver NUMBER(20), is_deleted INT DEFAULT 0, unit VARCHAR2(60), varl_type INT, dirtype INT, price NUMBER(20,2), amount NUMBER(20));
CREATE TABLE GAP_ELE_PROSTD (id NUMBER(20) PRIMARY KEY, id1 NUMBER(20), code VARCHAR2(100), name VARCHAR2(500), parent_id NUMBER(20) DEFAULT 0, level_num INT DEFAULT 1, is_leaf INT DEFAULT 1, start_date TIMESTAMP, end_date TIMESTAMP, create_user NUMBER(20), org_id NUMBER(20), last_ver NUMBER(20), is_deleted INT DEFAULT 0, pro_type INT);
CREATE TABLE GAP_ELE_MOF_DEP (id NUMBER(20) PRIMARY KEY, id1 NUMBER(20), code VARCHAR2(100), name VARCHAR2(500), parent_id NUMBER(20) DEFAULT 0, level_num INT DEFAULT 1, is_leaf INT DEFAULT 1, start_date TIMESTAMP, end_date TIMESTAMP, create_user NUMBER(20), org_id NUMBER(20), last_ver NUMBER(20), is_deleted INT DEFAULT 0);
CREATE TABLE GAP_ELE_EXP_ECO (id NUMBER(20) PRIMARY KEY, id1 NUMBER(20), code VARCHAR2(100), name VARCHAR2(500), parent_id NUMBER(20) DEFAULT 0, level_num INT DEFAULT 1, is_leaf INT DEFAULT 1, start_date TIMESTAMP, end_date TIMESTAMP, create_user NUMBER(20), org_id NUMBER(20), last_ver NUMBER(20), is_deleted INT DEFAULT 0);
CREATE TABLE GAP_ELE_EXP_FUNC (id NUMBER(20) PRIMARY KEY, id1 NUMBER(20), code VARCHAR2(100), name VARCHAR2(500), parent_id NUMBER(20) DEFAULT 0, level_num INT DEFAULT 1, is_leaf INT DEFAULT 1, start_date TIMESTAMP, end_date TIMESTAMP, create_user NUMBER(20), org_id NUMBER(20), last_ver NUMBER(20), is_deleted INT DEFAULT 0);
CREATE TABLE GAP_ELE_FUNDSOURCE (id NUMBER(20) PRIMARY KEY, id1 NUMBER(20), code VARCHAR2(100), name VARCHAR2(500), parent_id NUMBER(20) DEFAULT 0, level_num INT DEFAULT 1, is_leaf INT DEFAULT 1, start_date TIMESTAMP, end_date TIMESTAMP, create_user NUMBER(20), org_id NUMBER(20), last_ver NUMBER(20), is_deleted INT DEFAULT 0);
CREATE TABLE GAP_ELE_PRJ_MANAGER_TYPE (id NUMBER(20) PRIMARY KEY, id1 NUMBER(20), code VARCHAR2(100), name VARCHAR2(500), parent_id NUMBER(20) DEFAULT 0, level_num INT DEFAULT 1, is_leaf INT DEFAULT 1, start_date TIMESTAMP, end_date TIMESTAMP, create_user NUMBER(20), org_id NUMBER(20), last_ver NUMBER(20), is_deleted INT DEFAULT 0);
CREATE TABLE GAP_ELE_PRJ_CAT (id NUMBER(20) PRIMARY KEY, id1 NUMBER(20), code VARCHAR2(100), name VARCHAR2(500), parent_id NUMBER(20) DEFAULT 0, level_num INT DEFAULT 1, is_leaf INT DEFAULT 1, start_date TIMESTAMP, end_date TIMESTAMP, create_user NUMBER(20), org_id NUMBER(20), last_ver NUMBER(20), is_deleted INT DEFAULT 0);
CREATE TABLE GAP_ELE_BUDGET_PRO (id NUMBER(20) PRIMARY KEY, id1 NUMBER(20), code VARCHAR2(100), name VARCHAR2(500), parent_id NUMBER(20) DEFAULT 0, level_num INT DEFAULT 1, is_leaf INT DEFAULT 1, start_date TIMESTAMP, end_date TIMESTAMP, create_user NUMBER(20), org_id NUMBER(20), last_ver NUMBER(20), is_deleted INT DEFAULT 0);
CREATE TABLE GAP_ELE_PRJ_YJ (id NUMBER(20) PRIMARY KEY, id1 NUMBER(20), code VARCHAR2(100), name VARCHAR2(500), parent_id NUMBER(20) DEFAULT 0, level_num INT DEFAULT 1, is_leaf INT DEFAULT 1, start_date TIMESTAMP, end_date TIMESTAMP, create_user NUMBER(20), org_id NUMBER(20), last_ver NUMBER(20), is_deleted INT DEFAULT 0);
CREATE TABLE GAP_ELE_PRJ_PRO (id NUMBER(20) PRIMARY KEY, id1 NUMBER(20), code VARCHAR2(100), name VARCHAR2(500), parent_id NUMBER(20) DEFAULT 0, level_num INT DEFAULT 1, is_leaf INT DEFAULT 1, start_date TIMESTAMP, end_date TIMESTAMP, create_user NUMBER(20), org_id NUMBER(20), last_ver NUMBER(20), is_deleted INT DEFAULT 0);
CREATE TABLE GAP_ELE_PRJ_SOURCE (id NUMBER(20) PRIMARY KEY, id1 NUMBER(20), code VARCHAR2(100), name VARCHAR2(500), parent_id NUMBER(20) DEFAULT 0, level_num INT DEFAULT 1, is_leaf INT DEFAULT 1, start_date TIMESTAMP, end_date TIMESTAMP, create_user NUMBER(20), org_id NUMBER(20), last_ver NUMBER(20), is_deleted INT DEFAULT 0);
CREATE TABLE GAP_ELE_PRJ_HISTORY_PRO (id NUMBER(20) PRIMARY KEY, id1 NUMBER(20), code VARCHAR2(100), name VARCHAR2(500), parent_id NUMBER(20) DEFAULT 0, level_num INT DEFAULT 1, is_leaf INT DEFAULT 1, start_date TIMESTAMP, end_date TIMESTAMP, create_user NUMBER(20), org_id NUMBER(20), last_ver NUMBER(20), is_deleted INT DEFAULT 0);
CREATE TABLE GAP_ELE_PRJ_SPEND_PRO (id NUMBER(20) PRIMARY KEY, id1 NUMBER(20), code VARCHAR2(100), name VARCHAR2(500), parent_id NUMBER(20) DEFAULT 0, level_num INT DEFAULT 1, is_leaf INT DEFAULT 1, start_date TIMESTAMP, end_date TIMESTAMP, create_user NUMBER(20), org_id NUMBER(20), last_ver NUMBER(20), is_deleted INT DEFAULT 0);
CREATE TABLE GAP_ELE_PRJ_ONE (id NUMBER(20) PRIMARY KEY, id1 NUMBER(20), code VARCHAR2(100), name VARCHAR2(500), parent_id NUMBER(20) DEFAULT 0, level_num INT DEFAULT 1, is_leaf INT DEFAULT 1, start_date TIMESTAMP, end_date TIMESTAMP, create_user NUMBER(20), org_id NUMBER(20), last_ver NUMBER(20), is_deleted INT DEFAULT 0);
CREATE TABLE GAP_ELE_FUND_ASSORT (id NUMBER(20) PRIMARY KEY, id1 NUMBER(20), code VARCHAR2(100), name VARCHAR2(500), parent_id NUMBER(20) DEFAULT 0, level_num INT DEFAULT 1, is_leaf INT DEFAULT 1, start_date TIMESTAMP, end_date TIMESTAMP, create_user NUMBER(20), org_id NUMBER(20), last_ver NUMBER(20), is_deleted INT DEFAULT 0);
CREATE TABLE GAP_ELE_FUNC_TYPE (id NUMBER(20) PRIMARY KEY, id1 NUMBER(20), code VARCHAR2(100), name VARCHAR2(500), parent_id NUMBER(20) DEFAULT 0, level_num INT DEFAULT 1, is_leaf INT DEFAULT 1, start_date TIMESTAMP, end_date TIMESTAMP, create_user NUMBER(20), org_id NUMBER(20), last_ver NUMBER(20), is_deleted INT DEFAULT 0);
CREATE TABLE GAP_ELE_GP_FORMAT (id NUMBER(20) PRIMARY KEY, id1 NUMBER(20), code VARCHAR2(100), name VARCHAR2(500), parent_id NUMBER(20) DEFAULT 0, level_num INT DEFAULT 1, is_leaf INT DEFAULT 1, start_date TIMESTAMP, end_date TIMESTAMP, create_user NUMBER(20), org_id NUMBER(20), last_ver NUMBER(20), is_deleted INT DEFAULT 0);
CREATE TABLE GAP_ELE_PURITEM_TYPE (id NUMBER(20) PRIMARY KEY, id1 NUMBER(20), code VARCHAR2(100), name VARCHAR2(500), parent_id NUMBER(20) DEFAULT 0, level_num INT DEFAULT 1, is_leaf INT DEFAULT 1, start_date TIMESTAMP, end_date TIMESTAMP, create_user NUMBER(20), org_id NUMBER(20), last_ver NUMBER(20), is_deleted INT DEFAULT 0);
CREATE TABLE GAP_ELE_STOCK_FUND_SOURCE (id NUMBER(20) PRIMARY KEY, id1 NUMBER(20), code VARCHAR2(100), name VARCHAR2(500), parent_id NUMBER(20) DEFAULT 0, level_num INT DEFAULT 1, is_leaf INT DEFAULT 1, start_date TIMESTAMP, end_date TIMESTAMP, create_user NUMBER(20), org_id NUMBER(20), last_ver NUMBER(20), is_deleted INT DEFAULT 0);
CREATE TABLE GAP_ELE_FINANCING_TYPE (id NUMBER(20) PRIMARY KEY, id1 NUMBER(20), code VARCHAR2(100), name VARCHAR2(500), parent_id NUMBER(20) DEFAULT 0, level_num INT DEFAULT 1, is_leaf INT DEFAULT 1, start_date TIMESTAMP, end_date TIMESTAMP, create_user NUMBER(20), org_id NUMBER(20), last_ver NUMBER(20), is_deleted INT DEFAULT 0);
CREATE TABLE GAP_ELE_GOV_FUND_CATEGORY (id NUMBER(20) PRIMARY KEY, id1 NUMBER(20), code VARCHAR2(100), name VARCHAR2(500), parent_id NUMBER(20) DEFAULT 0, level_num INT DEFAULT 1, is_leaf INT DEFAULT 1, start_date TIMESTAMP, end_date TIMESTAMP, create_user NUMBER(20), org_id NUMBER(20), last_ver NUMBER(20), is_deleted INT DEFAULT 0);
CREATE TABLE GAP_ELE_EIGHT_PRJ (id NUMBER(20) PRIMARY KEY, id1 NUMBER(20), code VARCHAR2(100), name VARCHAR2(500), parent_id NUMBER(20) DEFAULT 0, level_num INT DEFAULT 1, is_leaf INT DEFAULT 1, start_date TIMESTAMP, end_date TIMESTAMP, create_user NUMBER(20), org_id NUMBER(20), last_ver NUMBER(20), is_deleted INT DEFAULT 0);
CREATE TABLE GAP_ELE_BUDGETTYPE (id NUMBER(20) PRIMARY KEY, id1 NUMBER(20), code VARCHAR2(100), name VARCHAR2(500), parent_id NUMBER(20) DEFAULT 0, level_num INT DEFAULT 1, is_leaf INT DEFAULT 1, start_date TIMESTAMP, end_date TIMESTAMP, create_user NUMBER(20), org_id NUMBER(20), last_ver NUMBER(20), is_deleted INT DEFAULT 0);
CREATE TABLE GAP_ELE_PRJ_FUNDSOURCE (id NUMBER(20) PRIMARY KEY, id1 NUMBER(20), code VARCHAR2(100), name VARCHAR2(500), parent_id NUMBER(20) DEFAULT 0, level_num INT DEFAULT 1, is_leaf INT DEFAULT 1, start_date TIMESTAMP, end_date TIMESTAMP, create_user NUMBER(20), org_id NUMBER(20), last_ver NUMBER(20), is_deleted INT DEFAULT 0);
CREATE TABLE GAP_ELE_ACCESS_LIMIT (id NUMBER(20) PRIMARY KEY, id1 NUMBER(20), code VARCHAR2(100), name VARCHAR2(500), parent_id NUMBER(20) DEFAULT 0, level_num INT DEFAULT 1, is_leaf INT DEFAULT 1, start_date TIMESTAMP, end_date TIMESTAMP, create_user NUMBER(20), org_id NUMBER(20), last_ver NUMBER(20), is_deleted INT DEFAULT 0);
CREATE TABLE GAP_ELE_PS_NONTAX (id NUMBER(20) PRIMARY KEY, id1 NUMBER(20), code VARCHAR2(100), name VARCHAR2(500), parent_id NUMBER(20) DEFAULT 0, level_num INT DEFAULT 1, is_leaf INT DEFAULT 1, start_date TIMESTAMP, end_date TIMESTAMP, create_user NUMBER(20), org_id NUMBER(20), last_ver NUMBER(20), is_deleted INT DEFAULT 0);

-- Data rights: fields whose values make a row's rcid, the rcids handed out, users' organisation rights.
CREATE TABLE GAP_DATARIGHT_FIELD (table_name VARCHAR2(60) NOT NULL, field_name VARCHAR2(60) NOT NULL, PRIMARY KEY (table_name, field_name));
CREATE TABLE GAP_DATARIGHT_RCID (rcid NUMBER(20) PRIMARY KEY, table_name VARCHAR2(60) NOT NULL, rc_key VARCHAR2(2000) NOT NULL, UNIQUE (table_name, rc_key));
CREATE TABLE GAP_USER_ORG_RIGHT (user_id NUMBER(20) NOT NULL, ele_code VARCHAR2(60) NOT NULL, ele_value_id NUMBER(20) NOT NULL, PRIMARY KEY (user_id, ele_code, ele_value_id));
CREATE SEQUENCE SEQ_GAP_RCID START WITH 1;

-- Workflow: processes of bill tables, their nodes in node_order (menu_id = the node's menu, whose
-- GFM_PS_UV_PARAMETER rows the module reads), one task per bill, the step log, jobs.
CREATE TABLE GAP_WF_PROCESS (proc_id NUMBER(20) PRIMARY KEY, proc_name VARCHAR2(200), table_name VARCHAR2(60) NOT NULL);
CREATE TABLE GAP_WF_NODE (node_id NUMBER(20) PRIMARY KEY, proc_id NUMBER(20) NOT NULL, node_name VARCHAR2(200), node_order INT DEFAULT 0, menu_id NUMBER(20));
CREATE TABLE GAP_WF_TASK (task_id NUMBER(20) PRIMARY KEY, proc_id NUMBER(20) NOT NULL, node_id NUMBER(20) NOT NULL, task_status VARCHAR2(3) NOT NULL, bill_table VARCHAR2(60) NOT NULL, bill_id NUMBER(20) NOT NULL, is_end INT DEFAULT 0, create_user NUMBER(20), create_date TIMESTAMP, last_op_user NUMBER(20), last_op_date TIMESTAMP);
CREATE TABLE GAP_WF_TASKLOG_HIS (nodetask_id NUMBER(20) PRIMARY KEY, task_id NUMBER(20) NOT NULL, proc_id NUMBER(20) NOT NULL, node_id NUMBER(20) NOT NULL, action_type INT, action_name VARCHAR2(20), remark VARCHAR2(2000), op_user NUMBER(20), op_user_name VARCHAR2(100), op_date TIMESTAMP);
CREATE TABLE GAP_WF_JOB (job_id NUMBER(20) PRIMARY KEY, job_name VARCHAR2(100), job_state INT DEFAULT 0);
CREATE SEQUENCE SEQ_GAP_WF START WITH 1;
-- Default workflow: one process per bill table the module starts bills on, of two nodes (input, audit).
INSERT INTO GAP_WF_PROCESS (proc_id, proc_name, table_name) VALUES (1, '项目变更单', 'GFM_PS_TRANS_BILL'), (2, '项目申报单', 'GFM_PS_DECLARE_BILL'), (3, '项目调整单', 'GFM_PS_MODULATE_BILL');
INSERT INTO GAP_WF_NODE (node_id, proc_id, node_name, node_order, menu_id) VALUES (11, 1, '录入', 1, NULL), (12, 1, '审核', 2, NULL), (21, 2, '录入', 1, NULL), (22, 2, '审核', 2, NULL), (31, 3, '录入', 1, NULL), (32, 3, '审核', 2, NULL);

-- Balance ledger: balance types (details of control type ctrl_type_id post to balances of class
-- bo_class in balance_table), their elements and group fields, and one record per posting.
CREATE TABLE GAP_BALANCE_TYPE (id NUMBER(20) PRIMARY KEY, code VARCHAR2(60), name VARCHAR2(200), ctrl_type_id NUMBER(20), balance_table VARCHAR2(60) NOT NULL, bo_class VARCHAR2(200) NOT NULL);
CREATE TABLE GAP_BALANCE_TYPE_ELEMENT (id NUMBER(20) PRIMARY KEY, balance_type_id NUMBER(20) NOT NULL, ele_code VARCHAR2(60) NOT NULL, element_level INT DEFAULT 0, is_null INT DEFAULT 0, order_num INT DEFAULT 0);
CREATE TABLE GAP_BALANCE_TYPE_FIELD (id NUMBER(20) PRIMARY KEY, balance_type_id NUMBER(20) NOT NULL, detail_field_code VARCHAR2(60) NOT NULL, attr_type VARCHAR2(30), is_null INT DEFAULT 0, order_num INT DEFAULT 0);
-- further control types whose details post to a balance type (besides its own ctrl_type_id)
CREATE TABLE GAP_BALANCE_TYPE_CTRL (balance_type_id NUMBER(20) NOT NULL, ctrl_type_id NUMBER(20) NOT NULL);
CREATE TABLE GAP_BALANCE_RECORD (record_id NUMBER(20) PRIMARY KEY, balance_type_id NUMBER(20) NOT NULL, balance_id NUMBER(20) NOT NULL, voucher_id NUMBER(20) NOT NULL, voucher_class VARCHAR2(200), action_code VARCHAR2(30), biz_type_id NUMBER(20), vou_amount NUMBER(20,2), amount_detail VARCHAR2(2000), is_valid INT DEFAULT 1, create_user NUMBER(20), create_date TIMESTAMP);
CREATE SEQUENCE SEQ_GAP_BALANCE START WITH 1;
-- Default balance types, one per control type the module posts (id = the control type, except the types the
-- module names: 102001 funds, 102004 one-year plans): funds (control types 102009 and 102010), stock (102002)
-- and pay (102011) by agency and project; plans (102007) by function class and project. Stock plans written
-- back (control type 102004) post to the stock balance.
INSERT INTO GAP_BALANCE_TYPE (id, code, name, ctrl_type_id, balance_table, bo_class) VALUES (102010, 'PFS_BAL', '项目资金', 102010, 'GFM_PS_PFS_BALANCE', 'grp.budget.ps.model.PsPfsBalance'), (102001, 'PFS_NC_BAL', '项目资金(年初)', 102009, 'GFM_PS_PFS_BALANCE', 'grp.budget.ps.model.PsPfsBalance'), (102002, 'STOCK_BAL', '项目库存', 102002, 'GFM_PS_PFS_BALANCE', 'grp.budget.ps.model.PsPfsBalance'), (102011, 'PAY_BAL', '支付计划', 102011, 'GFM_PS_PFS_BALANCE', 'grp.budget.ps.model.PsPfsBalance'), (102004, 'PLAN_BAL', '用款计划', 102007, 'GFM_PS_PFS_BALANCE', 'grp.budget.ps.model.PsPfsBalance');
INSERT INTO GAP_BALANCE_TYPE_CTRL (balance_type_id, ctrl_type_id) VALUES (102002, 102004);
INSERT INTO GAP_BALANCE_TYPE_ELEMENT (id, balance_type_id, ele_code, order_num) VALUES (102010, 102010, 'AGENCY', 1), (102001, 102001, 'AGENCY', 1), (102002, 102002, 'AGENCY', 1), (102011, 102011, 'AGENCY', 1), (102004, 102004, 'EXP_FUNC', 1);
INSERT INTO GAP_BALANCE_TYPE_FIELD (id, balance_type_id, detail_field_code, attr_type, order_num) VALUES (102010, 102010, 'prj_code', 'VARCHAR2', 2), (102001, 102001, 'prj_code', 'VARCHAR2', 2), (102002, 102002, 'prj_code', 'VARCHAR2', 2), (102011, 102011, 'prj_code', 'VARCHAR2', 2), (102004, 102004, 'prj_code', 'VARCHAR2', 2);

-- Master-data sync targets, versions synced, values sent; error log.
CREATE TABLE GAP_MDSYNC_SERVER (id NUMBER(20) PRIMARY KEY, server_name VARCHAR2(200), bean_name VARCHAR2(200), elements VARCHAR2(2000), is_sync INT DEFAULT 0);
CREATE TABLE GAP_MDSYNC_VER (ele_code VARCHAR2(60) NOT NULL, sync_server_id NUMBER(20) NOT NULL, top_org_id NUMBER(20) NOT NULL, last_ver NUMBER(20));
CREATE TABLE GAP_MDSYNC_LOG (log_id NUMBER(20) PRIMARY KEY, op_type VARCHAR2(10), ele_code VARCHAR2(60), value_id NUMBER(20), value_code VARCHAR2(100), value_name VARCHAR2(500), user_id NUMBER(20), op_date TIMESTAMP);
CREATE TABLE GAP_ERROR_LOG (log_id NUMBER(20) PRIMARY KEY, ele_code VARCHAR2(60), value_code VARCHAR2(100), message VARCHAR2(2000), create_date TIMESTAMP);
CREATE SEQUENCE SEQ_GAP_LOG START WITH 1;
