#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar-files (their classes onto the class paths)
# and has Debian's aapt make R for the app, its library package and each AAR's package.
set -euo pipefail
cd target
res=() packages=com.braveren.coloringlib
for kind in main test; do
    classes=classes; [ "$kind" = test ] && classes=test-classes
    mkdir -p "$classes"
    for aar in aar-files/$kind/*.aar; do
        dir=aars/$kind/$(basename "$aar" .aar)
        mkdir -p "$dir" && (cd "$dir" && jar xf "../../../$aar")
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # A jar that holds only META-INF (support-v4's) makes unzip exit 11.
            [ ! -f "$jar" ] || unzip -qo "$jar" -x 'META-INF/*' -d "$classes" || [ $? = 11 ]
        done
        if [ "$kind" = main ]; then
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
            packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        fi
    done
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
    --extra-packages "$packages" -F resources.ap_
