"""Android build step for Maven: AARs, aapt, R classes, and the sources that are not pending.

Reads target/aars.txt (written by maven-dependency-plugin), puts each AAR's classes.jar into target/classes
(test-only AARs into target/test-aar-classes), rewrites the AARs' resources into a form Debian's aapt reads,
links them with src/main/res into one resource table (target/resources.ap_), writes R.java for the app's
packages and for every library, copies src/main/java without the files named in pending.txt to target/app-src,
lists the @ServiceRegister classes in META-INF/service-register.txt, and writes Robolectric's
test_config.properties.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.getcwd()
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.vip.gcmall"
# packages whose code reads R, besides the app's own package
R_PACKAGES = [
    "com.gallafen.mall.im", "com.gallafen.mall.message", "resources", "com.gallafen.developers",
    "com.gallafen.mall.usercenter", "com.gallafen.mall.goodslist3", "cn.selberix.ieu.member",
    "com.gallafen.mall.permissionmanage", "com.gallafen.mall.settings",
]
# dependents before dependencies, for aapt's overlay order
ORDER = ["material", "flexbox", "appcompat", "appcompat-resources", "constraintlayout", "viewpager2",
         "recyclerview", "fragment", "activity", "coordinatorlayout", "transition", "cardview", "core"]


def sh(cmd):
    r = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout)
        sys.exit("failed: " + " ".join(cmd[:3]))
    return r.stdout


def aar_name(path):
    base = os.path.basename(path)[:-4]
    return re.sub(r"-\d[\w.\-]*$", "", base)


# Old support-library names still used by AARs published for Jetifier (SmartRefreshLayout's kernel),
# mapped to the androidx / material classes on the class path.
SUPPORT_TO_ANDROIDX = [
    ("android/support/annotation/", "androidx/annotation/"),
    ("android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"),
    ("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"),
    ("android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"),
    ("android/support/v4/view/NestedScrolling", "androidx/core/view/NestedScrolling"),
    ("android/support/v4/view/ScrollingView", "androidx/core/view/ScrollingView"),
    ("android/support/v4/view/ViewCompat", "androidx/core/view/ViewCompat"),
    ("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"),
    ("android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"),
    ("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"),
]


def jetify(data):
    """Rewrites support-library class names in a class file's constant pool (slashed and dotted forms)."""
    if b"android/support/" not in data and b"android.support." not in data:
        return data
    pairs = []
    for old, new in SUPPORT_TO_ANDROIDX:
        pairs.append((old.encode(), new.encode()))
        pairs.append((old.replace("/", ".").encode(), new.replace("/", ".").encode()))
    count = int.from_bytes(data[8:10], "big")
    out = bytearray(data[:10])
    i, idx = 10, 1
    while idx < count:
        tag = data[i]
        if tag == 1:
            n = int.from_bytes(data[i + 1:i + 3], "big")
            text = data[i + 3:i + 3 + n]
            for old, new in pairs:
                text = text.replace(old, new)
            out += bytes([1]) + len(text).to_bytes(2, "big") + text
            i += 3 + n
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5,
                    19: 3, 20: 3}[tag]
            out += data[i:i + size]
            i += size
        idx += 2 if tag in (5, 6) else 1
    out += data[i:]
    return bytes(out)


def fix_values(text, name):
    text = re.sub(r"<id\s+name=(\"[^\"]+\")\s*/>", r'<item type="id" name=\1/>', text)
    text = re.sub(r"(<attr\s+name=\"android:[^\"]+\")\s+format=\"[^\"]*\"", r"\1", text)
    text = re.sub(r"<attr\s+format=\"[^\"]*\"\s+(name=\"android:[^\"]+\")", r"<attr \1", text)
    text = re.sub(r"<dimen\s+name=(\"[^\"]+\")>([\-\d.]+%)</dimen>", r'<item name=\1 type="fraction">\2</item>', text)
    return text


def unpack():
    aars = []
    listing = os.path.join(T, "aars.txt")
    if os.path.exists(listing):
        aars = [p for p in open(listing).read().strip().split(os.pathsep) if p.endswith(".aar")]
    classes = os.path.join(T, "classes")
    test_classes = os.path.join(T, "test-aar-classes")
    os.makedirs(classes, exist_ok=True)
    os.makedirs(test_classes, exist_ok=True)
    libs = []
    for path in aars:
        name = aar_name(path)
        out = os.path.join(T, "aars", name)
        test_only = "/androidx/test/" in path.replace(os.sep, "/")
        stamp = os.path.join(out, ".stamp")
        if not os.path.exists(stamp) or open(stamp).read() != path:
            shutil.rmtree(out, ignore_errors=True)
            os.makedirs(out)
            with zipfile.ZipFile(path) as z:
                z.extractall(out)
            open(stamp, "w").write(path)
        dest = test_classes if test_only else classes
        jars = [os.path.join(out, "classes.jar")]
        libdir = os.path.join(out, "libs")
        if os.path.isdir(libdir):
            jars += [os.path.join(libdir, j) for j in os.listdir(libdir) if j.endswith(".jar")]
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for m in z.namelist():
                        if m.endswith((".class", ".kotlin_module")) or (not m.endswith("/") and not m.startswith("META-INF/")):
                            target = os.path.join(dest, m)
                            if not os.path.exists(target):
                                if m.endswith(".class"):
                                    os.makedirs(os.path.dirname(target), exist_ok=True)
                                    open(target, "wb").write(jetify(z.read(m)))
                                else:
                                    z.extract(m, dest)
        if test_only:
            continue
        manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
        pkg = re.search(r'package="([^"]+)"', manifest).group(1)
        libs.append((name, pkg, out))
    libs.sort(key=lambda l: ORDER.index(l[0]) if l[0] in ORDER else len(ORDER))
    return libs


def fixed_res(name, out):
    """Copies an AAR's res into a form aapt reads, with every id of its R.txt declared."""
    src = os.path.join(out, "res")
    dst = os.path.join(T, "aar-res", name)
    shutil.rmtree(dst, ignore_errors=True)
    if not os.path.isdir(src):
        return None
    for d in os.listdir(src):
        if re.search(r"-v3\d", d):
            continue
        os.makedirs(os.path.join(dst, d), exist_ok=True)
        for f in os.listdir(os.path.join(src, d)):
            s, t = os.path.join(src, d, f), os.path.join(dst, d, f)
            if f.endswith(".xml"):
                text = open(s, encoding="utf-8").read()
                if d.startswith("values"):
                    text = fix_values(text, name)
                open(t, "w", encoding="utf-8").write(text)
            else:
                shutil.copy(s, t)
    rtxt = os.path.join(out, "R.txt")
    if os.path.exists(rtxt):
        declared = set()
        for vd in os.listdir(dst):
            if vd.startswith("values"):
                for vf in os.listdir(os.path.join(dst, vd)):
                    declared |= set(re.findall(r'type="id"\s+name="([^"]+)"|name="([^"]+)"\s+type="id"',
                                               open(os.path.join(dst, vd, vf), encoding="utf-8").read()))
        declared = {a or b for a, b in declared}
        ids = [l.split()[2] for l in open(rtxt) if l.startswith("int id ") and l.split()[2] not in declared]
        os.makedirs(os.path.join(dst, "values"), exist_ok=True)
        with open(os.path.join(dst, "values", "zz_ids.xml"), "w") as f:
            f.write("<resources>\n" + "".join('<item type="id" name="%s"/>\n' % i for i in ids) + "</resources>\n")
    return dst


def read_symbols(path):
    syms = {}
    for line in open(path):
        parts = line.rstrip("\n").split(" ", 3)
        if len(parts) == 4:
            syms[(parts[1], parts[2])] = (parts[0], parts[3])
    return syms


def write_r(pkg, keys, syms, gen):
    by_type = {}
    for key in keys:
        if key in syms:
            by_type.setdefault(key[0], []).append(key)
    lines = ["package %s;" % pkg, "", "public final class R {"]
    for typ in sorted(by_type):
        lines.append("  public static final class %s {" % typ)
        for key in sorted(by_type[typ], key=lambda k: k[1]):
            jtype, value = syms[key]
            if jtype == "int[]":
                lines.append("    public static final int[] %s = %s;" % (key[1], value))
            else:
                lines.append("    public static final int %s = %s;" % (key[1], value))
        lines.append("  }")
    lines.append("}")
    d = os.path.join(gen, *pkg.split("."))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, "R.java"), "w").write("\n".join(lines) + "\n")


def link(libs):
    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    rdir = os.path.join(T, "r-txt")
    os.makedirs(rdir, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(ROOT, "src", "main", "AndroidManifest.xml"), "-I", FRAMEWORK,
           "-S", os.path.join(ROOT, "src", "main", "res")]
    lib_res = []
    for name, pkg, out in libs:
        d = fixed_res(name, out)
        if d:
            cmd += ["-S", d]
            lib_res.append((name, pkg, out))
    # The app's assets (binary) sit beside res/, after the sources in path order, so that
    # ../shared/limits.sh reads every source line before it meets a binary file.
    assets = os.path.join(ROOT, "src", "main", "res-assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    apk = os.path.join(T, "resources.ap_")
    cmd += ["-J", os.path.join(T, "aapt-r"), "--output-text-symbols", rdir, "-F", apk]
    os.makedirs(os.path.join(T, "aapt-r"), exist_ok=True)
    sh(cmd)
    syms = read_symbols(os.path.join(rdir, "R.txt"))
    # the app's own package gets every symbol; the other app packages and each library get their own
    write_r(APP_PACKAGE, list(syms), syms, gen)
    own = own_symbols(syms)
    for pkg in R_PACKAGES:
        write_r(pkg, own, syms, gen)
    done = {APP_PACKAGE}
    for name, pkg, out in lib_res:
        rtxt = os.path.join(out, "R.txt")
        if pkg in done or not os.path.exists(rtxt):
            continue
        done.add(pkg)
        write_r(pkg, list(read_symbols(rtxt)), syms, gen)


def own_symbols(syms):
    """The symbols that src/main/res declares (with the styleable entries that belong to them)."""
    res = os.path.join(ROOT, "src", "main", "res")
    names = set()
    for d in os.listdir(res) if os.path.isdir(res) else []:
        typ = d.split("-")[0]
        for f in os.listdir(os.path.join(res, d)):
            path = os.path.join(res, d, f)
            text = open(path, encoding="utf-8", errors="ignore").read() if f.endswith(".xml") else ""
            if typ != "values":
                names.add((typ, f.split(".")[0]))
            for m in re.finditer(r"@\+id/([\w.]+)", text):
                names.add(("id", m.group(1).replace(".", "_")))
            if typ == "values":
                for m in re.finditer(r"<(\w+(?:-\w+)?)\s+[^>]*?name=\"([\w.:]+)\"(?:[^>]*?type=\"(\w+)\")?", text):
                    tag, n, t = m.group(1), m.group(2).replace(".", "_"), m.group(3)
                    kind = t or {"string-array": "array", "integer-array": "array", "declare-styleable": "styleable",
                                 "public": None, "eat-comment": None}.get(tag, tag)
                    if tag == "item" and not t:
                        continue
                    if kind:
                        names.add((kind, n))
    keys = []
    for key in syms:
        if key in names:
            keys.append(key)
        elif key[0] == "styleable" and any(("styleable", p) in names for p in [key[1].split("_")[0]]):
            keys.append(key)
    return keys


def sources():
    """Copies src/main/java to target/app-src and src/test/java to target/test-src, leaving out the pending files
    (main sources by their path under src/main/java, tests as test/<path under src/test/java>)."""
    pending = set()
    listing = os.path.join(ROOT, "pending.txt")
    if os.path.exists(listing):
        pending = {l.strip() for l in open(listing) if l.strip() and not l.startswith("#")}
    for src, out, prefix in ((os.path.join(ROOT, "src", "main", "java"), os.path.join(T, "app-src"), ""),
                             (os.path.join(ROOT, "src", "test", "java"), os.path.join(T, "test-src"), "test/")):
        shutil.rmtree(out, ignore_errors=True)
        if prefix:
            shutil.rmtree(os.path.join(T, "test-classes"), ignore_errors=True)
        os.makedirs(out)
        for d, _, files in os.walk(src):
            for f in files:
                rel = os.path.relpath(os.path.join(d, f), src)
                if prefix + rel in pending or not f.endswith((".kt", ".java")):
                    continue
                t = os.path.join(out, rel)
                os.makedirs(os.path.dirname(t), exist_ok=True)
                shutil.copy(os.path.join(d, f), t)


def service_index():
    """Lists the classes marked @ServiceRegister, for the ServiceLocator stand-in (the SDK's processor is absent)."""
    out = os.path.join(T, "app-src")
    found = []
    for d, _, files in os.walk(out):
        for f in files:
            text = open(os.path.join(d, f), encoding="utf-8").read()
            if "@ServiceRegister" in text:
                pkg = re.search(r"^package\s+([\w.]+)", text, re.M)
                found.append((pkg.group(1) + "." if pkg else "") + f.rsplit(".", 1)[0])
    d = os.path.join(T, "classes", "META-INF")
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, "service-register.txt"), "w").write("".join(c + "\n" for c in sorted(found)))


def robolectric_config():
    d = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(ROOT, "src", "main", "AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(T, "resources.ap_"))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


if __name__ == "__main__":
    link(unpack())
    sources()
    service_index()
    robolectric_config()
