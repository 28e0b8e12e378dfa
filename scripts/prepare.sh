#!/usr/bin/env bash
# Maven (generate-sources) runs this: it unpacks the AAR libraries that Maven copied to target/aars
# (classes into target/classes, test ones into target/test-aar-classes), runs Debian's aapt over the
# app's and the libraries' res/ to make R.java and the resource package, and writes the config that
# tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
t=$top/target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-aar-classes" "$t/generated-sources/r" "$t/test-config/com/android/tools"

unpack() {  # $1 aar file, $2 classes dir
    local d=$t/aar-x/$(basename "$1" .aar)
    mkdir -p "$d"
    (cd "$d" && jar xf "$1")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$2" && jar xf "$j")
    done
    rm -rf "$2/META-INF"
    echo "$d"
}

res=(-S "$top/src/main/res")
pkgs=()
for aar in "$t"/aars/*.aar; do
    d=$(unpack "$aar" "$t/classes")
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$t"/test-aars/*.aar; do
    [ -f "$aar" ] && unpack "$aar" "$t/test-aar-classes" >/dev/null
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$top/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
# the app keeps its own Manifest.java with the permission aapt also writes
rm -f "$t/generated-sources/r/com/quavenix/hrservice/Manifest.java"

cat > "$t/test-config/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.quavenix.hrservice
CONF
