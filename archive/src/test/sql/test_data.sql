-- Test data: an engine with a group, and a channel with a few samples
INSERT INTO smpl_eng (name, descr, url)
    SELECT 'TestEngine', 'Engine of the test data', 'http://localhost:4812'
    WHERE NOT EXISTS (SELECT 1 FROM smpl_eng WHERE name='TestEngine');
INSERT INTO chan_grp (name, descr, eng_id)
    SELECT 'TestGroup', 'Group of the test data', eng_id FROM smpl_eng
    WHERE name='TestEngine' AND NOT EXISTS (SELECT 1 FROM chan_grp WHERE name='TestGroup');
INSERT INTO channel (name, descr, grp_id)
    SELECT 'DTL_LLRF:IOC1:Load', 'Load of the test data', grp_id FROM chan_grp
    WHERE name='TestGroup' AND NOT EXISTS (SELECT 1 FROM channel WHERE name='DTL_LLRF:IOC1:Load');
DELETE sample FROM sample JOIN channel USING (channel_id) WHERE channel.name='DTL_LLRF:IOC1:Load';
INSERT INTO sample (channel_id, smpl_time, nanosecs, severity_id, status_id, num_val, float_val, str_val)
    SELECT channel_id, NOW() - INTERVAL 1 DAY, 0, 1, 0, NULL, 3.14, NULL FROM channel WHERE name='DTL_LLRF:IOC1:Load'
    UNION ALL
    SELECT channel_id, NOW() - INTERVAL 5 MINUTE, 0, 2, 0, 42, NULL, NULL FROM channel WHERE name='DTL_LLRF:IOC1:Load'
    UNION ALL
    SELECT channel_id, NOW() - INTERVAL 1 MINUTE, 0, 4, 0, NULL, NULL, 'Disconnected' FROM channel WHERE name='DTL_LLRF:IOC1:Load';
