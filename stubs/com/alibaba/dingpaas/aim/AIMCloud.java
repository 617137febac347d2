// Stand-in for the DingTalk PaaS (AIM) IM cloud: the conversations and messages it keeps (not served by any registry).
package com.alibaba.dingpaas.aim;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The IM cloud of this process, in memory: conversations by cid with their messages (uploaded pictures
 * in a temporary folder). Every user's module
 * reads and writes the same store, so a message sent by one member shows up for every member.
 */
final class AIMCloud {
    static final AIMCloud INSTANCE = new AIMCloud();

    /** Where uploaded pictures are kept. */
    private static final Path MEDIA = Paths.get(System.getProperty("java.io.tmpdir"), "aim-media");

    private final Map<String, AIMPubConversation> conversations = new LinkedHashMap<>();
    private final Map<String, List<AIMPubMessage>> messages = new LinkedHashMap<>();
    private final AtomicLong nextMid = new AtomicLong(1);
    /** Per user, the ids of the messages of others this user has read. */
    private final Map<String, Set<String>> readMids = new HashMap<>();

    private AIMCloud() {
    }

    /** The single chat of these two users (and cid extension); created on first request, returned again afterwards. */
    synchronized AIMPubConversation singleConversation(String a, String b, Map<String, String> ext, boolean[] created) {
        String first = a.compareTo(b) <= 0 ? a : b;
        String second = first.equals(a) ? b : a;
        // The app may extend the cid (ext "imKey|cidExt"): one conversation per pair and extension.
        String cidExt = ext == null ? null : ext.get("imKey|cidExt");
        String cid = first + ":" + second + (cidExt == null || cidExt.isEmpty() ? "" : "|" + cidExt) + "@single";
        AIMPubConversation conv = conversations.get(cid);
        if (conv == null) {
            conv = new AIMPubConversation();
            conv.cid = cid;
            conv.userids.add(a);
            conv.userids.add(b);
            if (ext != null) {
                conv.extension.putAll(ext);
            }
            conv.createdAt = System.currentTimeMillis();
            conv.modifyTime = conv.createdAt;
            conversations.put(cid, conv);
            messages.put(cid, new ArrayList<>());
            created[0] = true;
        }
        return conv;
    }

    synchronized AIMPubConversation conversation(String cid) {
        return cid == null ? null : conversations.get(cid);
    }

    synchronized ArrayList<AIMPubConversation> conversationsOf(String uid) {
        ArrayList<AIMPubConversation> out = new ArrayList<>();
        for (AIMPubConversation c : conversations.values()) {
            if (c.userids.contains(uid)) {
                out.add(c);
            }
        }
        out.sort((x, y) -> Long.compare(y.modifyTime, x.modifyTime));
        return out;
    }

    /**
     * A picture's upload: the local file its data names ("path") is copied into the cloud's media folder,
     * and the data gets the copy's address as "originalUrl". Data with no path, or already uploaded, stays.
     */
    AIMPubMsgContent uploadPicture(AIMPubMsgContent content) throws IOException {
        JSONObject data = JSON.parseObject(content.data);
        String path = data == null ? null : data.getString("path");
        if (path == null || path.isEmpty() || data.getString("originalUrl") != null) {
            return content;
        }
        Path copy = Files.createDirectories(MEDIA).resolve(UUID.randomUUID() + "-" + new File(path).getName());
        Files.copy(Paths.get(path), copy);
        data.put("originalUrl", "file://" + copy.toAbsolutePath());
        return new AIMPubMsgContent(content.contentType, data.toJSONString());
    }

    /** Stores the message, with this content, in its conversation and makes it the conversation's latest one. */
    synchronized AIMPubMessage append(String sender, AIMPubMsgSendMessage send, AIMPubMsgContent content) {
        AIMPubConversation conv = conversations.get(send.cid);
        if (conv == null) {
            return null;
        }
        AIMPubMessage msg = new AIMPubMessage();
        msg.mid = "mid-" + nextMid.getAndIncrement();
        msg.localid = send.localid;
        msg.cid = send.cid;
        msg.sender = sender;
        msg.createdAt = System.currentTimeMillis();
        msg.content = content == null ? new AIMPubMsgContent()
                : new AIMPubMsgContent(content.contentType, content.data);
        if (send.extension != null) {
            msg.extension.putAll(send.extension);
        }
        messages.get(send.cid).add(msg);
        conv.lastMsg = msg;
        conv.modifyTime = msg.createdAt;
        return msg;
    }

    synchronized ArrayList<AIMPubMessage> messages(String cid) {
        List<AIMPubMessage> list = cid == null ? null : messages.get(cid);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Marks these messages of the conversation read by this user; true when one was unread before. */
    synchronized boolean markRead(String uid, String cid, List<String> mids) {
        List<AIMPubMessage> list = cid == null ? null : messages.get(cid);
        if (list == null || mids == null) {
            return false;
        }
        Set<String> read = readMids.get(uid);
        if (read == null) {
            read = new HashSet<>();
            readMids.put(uid, read);
        }
        boolean changed = false;
        for (AIMPubMessage m : list) {
            if (mids.contains(m.mid) && !uid.equals(m.sender)) {
                changed |= read.add(m.mid);
            }
        }
        return changed;
    }

    /** A message counts as read by its sender, and by others once they marked it. */
    synchronized boolean isRead(String uid, AIMPubMessage message) {
        if (message == null || uid == null) {
            return false;
        }
        if (uid.equals(message.sender)) {
            return true;
        }
        Set<String> read = readMids.get(uid);
        return read != null && read.contains(message.mid);
    }

    /** The messages of others in the conversation this user has not read. */
    synchronized int unreadCount(String uid, String cid) {
        List<AIMPubMessage> list = cid == null ? null : messages.get(cid);
        if (list == null) {
            return 0;
        }
        int count = 0;
        for (AIMPubMessage m : list) {
            if (!isRead(uid, m)) {
                count++;
            }
        }
        return count;
    }
}
