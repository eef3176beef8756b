#!/usr/bin/env bash
# Maven's generate-sources step: unpacks the AARs that copy-dependencies put in target/aars
# (classes onto the class path, res into aapt's input), builds R and the resource package with
# Debian's aapt, and writes the test_config.properties through which Robolectric finds the app.
set -euo pipefail
top=$(pwd)
t=$top/target
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=() pkgs=()
for f in "$t"/aars/*.aar; do
    n=$(basename "$f" .aar)
    d=$t/aar/$n
    case $n in androidx.test*) out=$t/test-classes ;; *) out=$t/classes ;; esac
    if [ ! -d "$d" ]; then
        unzip -qo "$f" -d "$d.tmp" && mv "$d.tmp" "$d"
    fi
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'; fi
    case $n in androidx.*) continue ;; esac
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/app.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_resource_apk=$t/app.ap_
android_custom_package=com.raltania.lovecouplephotosuit
PROPS
