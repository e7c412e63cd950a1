#!/usr/bin/env python3
"""Builds the app's bundled SQLite files from stubs/server/seed.json (run from the project root):
src/main/assets/job_dictionary.db (the dictionary database DataBaseUtil copies: province,
province_city, new_jobs, food), src/main/res/raw/meituan_cities.db and src/main/res/raw/chat_new.db."""
import json, os, sqlite3

seed = json.load(open('stubs/server/seed.json', encoding='utf-8'))

def build(path, statements, rows=()):
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    for s in statements:
        db.execute(s)
    for sql, values in rows:
        db.execute(sql, values)
    db.commit()
    db.close()

# Same tables as db/DBHelper.
rows = []
for a in seed['area']:
    if a['parentid'] == '0':
        rows.append(('INSERT INTO province(id,parentid,name,pinyin) VALUES (?,?,?,?)', (a['id'], a['parentid'], a['name'], a['pinyin'])))
    rows.append(('INSERT INTO province_city(id,parentid,name) VALUES (?,?,?)', (a['id'], a['parentid'], a['name'])))
# Category groups by position, as async/GetSqlTask stores them.
for i, c in enumerate(seed['job_category']):
    group = '1141' if i < 7 else '1142' if i < 15 else '1143' if i < 19 else '1142'
    rows.append(('INSERT INTO new_jobs(id,parentid,name) VALUES (?,?,?)', (c['id'], group, c['name'])))
    for k in c['child']:
        rows.append(('INSERT INTO new_jobs(id,parentid,name,sort_id) VALUES (?,?,?,?)', (k['id'], c['id'], k['name'], k['sort'])))
for f in seed['food']:
    parent = 'job_work_time' if f['parent'] == 'resume_exp' else f['parent']
    rows.append(('INSERT INTO food(foodid,foodname,parent,sort_id) VALUES (?,?,?,?)', (f['id'], f['name'], parent, f['sort'])))
os.makedirs('src/main/assets', exist_ok=True)
build('src/main/assets/job_dictionary.db', [
    'CREATE TABLE province(id varchar(20) PRIMARY KEY, parentid VARCHAR(20), name varchar(20), pinyin varchar(20), lat varchar(20), lng varchar(20))',
    'CREATE TABLE province_city(id varchar(20) PRIMARY KEY, parentid VARCHAR(20), name varchar(20), pinyin varchar(20), lat varchar(20), lng varchar(20))',
    'CREATE TABLE new_jobs(id varchar(20) PRIMARY KEY, parentid VARCHAR(20), name varchar(20), sort_id varchar(20))',
    'CREATE TABLE food(foodid varchar(20) PRIMARY KEY, foodname VARCHAR(20), parent varchar(20), sort_id varchar(20))',
], rows)

os.makedirs('src/main/res/raw', exist_ok=True)
build('src/main/res/raw/meituan_cities.db', ['CREATE TABLE cities(id varchar(20) PRIMARY KEY, name varchar(20), pinyin varchar(20))'],
      [('INSERT INTO cities VALUES (?,?,?)', (a['id'], a['name'], a['pinyin'])) for a in seed['area'] if a['parentid'] != '0'])
build('src/main/res/raw/chat_new.db', ['CREATE TABLE chat_history_new(user_id varchar(20), other_id varchar(20), message text, type varchar(4), pic text, talk_detail varchar(10), time varchar(20), duration varchar(20))'])
