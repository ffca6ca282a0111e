#!/usr/bin/env python3
"""Builds src/main/assets/eltenex, the city database that SplashActivity copies and DBCity reads:
table city (id, name, pinyin, short_pinyin, letter, hot, sort) and table area (id, pid, name,
pinyin, short_pinyin, sort). A district's pid is its city's id, a business zone's pid is its
district's id, so cities, districts and zones take ids from separate ranges."""
import os, sqlite3

CITIES = [  # name, pinyin, short, hot, districts {name: [zones]}
    ('北京', 'beijing', 'bj', 1, [('海淀', 'haidian', ['中关村', '五道口', '公主坟']), ('朝阳', 'chaoyang', ['国贸', '望京']), ('东城', 'dongcheng', ['王府井'])]),
    ('上海', 'shanghai', 'sh', 1, [('浦东新', 'pudongxin', ['陆家嘴', '张江']), ('徐汇', 'xuhui', ['徐家汇'])]),
    ('广州', 'guangzhou', 'gz', 1, [('天河', 'tianhe', ['珠江新城']), ('越秀', 'yuexiu', [])]),
    ('深圳', 'shenzhen', 'sz', 1, [('南山', 'nanshan', ['科技园']), ('福田', 'futian', [])]),
    ('成都', 'chengdu', 'cd', 0, [('武侯', 'wuhou', [])]),
    ('杭州', 'hangzhou', 'hz', 0, [('西湖', 'xihu', ['文三路'])]),
    ('南京', 'nanjing', 'nj', 0, [('鼓楼', 'gulou', [])]),
    ('武汉', 'wuhan', 'wh', 0, [('洪山', 'hongshan', ['光谷'])]),
]

out = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'assets', 'eltenex')
if os.path.exists(out):
    os.remove(out)
db = sqlite3.connect(out)
db.execute('CREATE TABLE android_metadata (locale TEXT)')
db.execute("INSERT INTO android_metadata VALUES ('zh_CN')")
db.execute('CREATE TABLE city (id INTEGER PRIMARY KEY, name TEXT, pinyin TEXT, short_pinyin TEXT, letter TEXT, hot INTEGER, sort INTEGER)')
db.execute('CREATE TABLE area (id INTEGER PRIMARY KEY, pid INTEGER, name TEXT, pinyin TEXT, short_pinyin TEXT, sort INTEGER)')
district_id, zone_id = 1000, 10000
for sort, (name, pinyin, short, hot, districts) in enumerate(sorted(CITIES, key=lambda c: c[1]), 1):
    db.execute('INSERT INTO city VALUES (?,?,?,?,?,?,?)', (sort, name, pinyin, short, pinyin[0].upper(), hot, sort))
    for dsort, (dname, dpinyin, zones) in enumerate(districts, 1):
        district_id += 1
        db.execute('INSERT INTO area VALUES (?,?,?,?,?,?)', (district_id, sort, dname + '区', dpinyin, dpinyin[:2], dsort))
        for zsort, zone in enumerate(zones, 1):
            zone_id += 1
            db.execute('INSERT INTO area VALUES (?,?,?,?,?,?)', (zone_id, district_id, zone, '', '', zsort))
db.commit()
db.close()
