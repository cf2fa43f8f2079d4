#!/usr/bin/env bash
# Resource step of the Maven build (generate-sources), run from the project root; $1 = the build folder (target).
# - unpacks the AARs that the dependency plugin copied (target/aar-files, target/aar-test-files);
# - puts the classes of each AAR (target/aar/*) on the class path through target/classes
#   (test-only AARs, target/aar-test/*, through target/test-classes);
# - rewrites each AAR's res/ into forms Debian's aapt v1 reads (aapt2-only forms, see NOTES §1);
# - compiles src/main/res with those into one resource table, target/app.ap_, and writes the R
#   classes of the libraries to target/generated-sources/r (the app's R stays src/main/java/.../R.java);
# - checks that R.java agrees with the table (build/check-r.py);
# - tells Robolectric where the table and the manifest are (com/android/tools/test_config.properties).
set -euo pipefail
T=$(realpath -m "${1:-target}")
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/aar-res" "$T/generated-sources/r"

unpack_classes() { # $1 = unpacked aar dir, $2 = class output dir
    local stamp="$1/.classes-done"
    [ -f "$stamp" ] && return 0
    [ -f "$1/classes.jar" ] && unzip -qo "$1/classes.jar" -x 'META-INF/*' -d "$2"
    if [ -d "$1/libs" ]; then
        for j in "$1"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$2"; done
    fi
    touch "$stamp"
}

unzip_aars() { # $1 = folder of .aar files, $2 = folder to unpack them in
    local f name
    for f in "$1"/*.aar; do
        [ -f "$f" ] || continue
        name=$(basename "$f" .aar)
        [ "$2/$name/.unzipped" -nt "$f" ] && continue
        rm -rf "$2/$name"; mkdir -p "$2/$name"; unzip -qo "$f" -d "$2/$name"; touch "$2/$name/.unzipped"
    done
}
unzip_aars "$T/aar-files" "$T/aar"
unzip_aars "$T/aar-test-files" "$T/aar-test"

packages=()
resdirs=()
for d in "$T"/aar/*/; do
    d=${d%/}
    name=$(basename "$d")
    unpack_classes "$d" "$T/classes"
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        out="$T/aar-res/$name"
        if [ ! -f "$out/.done" ]; then
            rm -rf "$out"; cp -r "$d/res" "$out"
            # aapt2-only forms -> aapt v1 forms
            find "$out" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
                s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
                s/(<attr\b[^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"/$1/g;
                s/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:[^"]*")/$1$2/g;'
            find "$out" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g'
            touch "$out/.done"
        fi
        resdirs+=(-S "$out")
        packages+=("$pkg")
    fi
done
for d in "$T"/aar-test/*/; do
    [ -d "$d" ] && unpack_classes "${d%/}" "$T/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
gen="$T/aapt-gen"
rm -rf "$gen"; mkdir -p "$gen"
appres=()
[ -d src/main/res ] && appres=(-S src/main/res)
aapt package -f -m -M src/main/AndroidManifest.xml "${appres[@]}" "${resdirs[@]}" --auto-add-overlay \
    --extra-packages "$extra" -I "$FRAMEWORK" -F "$T/app.ap_" -J "$gen"

# the libraries' R classes are compiled; the app's own R is the first commit's R.java
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
(cd "$gen" && find . -name R.java ! -path './com/lanterel/gancao/R.java' -exec cp --parents {} "$T/generated-sources/r/" \;)
python3 build/check-r.py src/main/java/com/lanterel/gancao/R.java "$gen/com/lanterel/gancao/R.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/app.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.lanterel.gancao
PROPS
